// Stand-in for the IDE platform's index storage (not the real platform).
package com.intellij.util.io;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class EnumeratorStringDescriptor implements KeyDescriptor<String> {
  public static final EnumeratorStringDescriptor INSTANCE = new EnumeratorStringDescriptor();
  public int getHashCode(String value) { return value.hashCode(); }
  public boolean isEqual(String val1, String val2) { return val1.equals(val2); }
  public void save(DataOutput out, String value) throws IOException { IOUtil.writeUTF(out, value); }
  public String read(DataInput in) throws IOException { return IOUtil.readUTF(in); }
}
