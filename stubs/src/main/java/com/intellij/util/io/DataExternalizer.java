// Stand-in for the IDE platform's index storage (not the real platform).
package com.intellij.util.io;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface DataExternalizer<Data> {
  void save(DataOutput out, Data value) throws IOException;
  Data read(DataInput in) throws IOException;
}
