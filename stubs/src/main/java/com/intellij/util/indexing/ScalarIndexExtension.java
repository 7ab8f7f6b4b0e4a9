// Stand-in for the IDE platform's file indexes (not the real platform).
package com.intellij.util.indexing;

import com.intellij.util.io.DataExternalizer;
import java.io.DataInput;
import java.io.DataOutput;

public abstract class ScalarIndexExtension<K> extends FileBasedIndexExtension<K, Void> {
  public final DataExternalizer<Void> getValueExternalizer() {
    return new DataExternalizer<Void>() {
      public void save(DataOutput out, Void value) { }
      public Void read(DataInput in) { return null; }
    };
  }
}
