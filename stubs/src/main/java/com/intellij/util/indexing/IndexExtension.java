// Stand-in for the IDE platform's file indexes (not the real platform).
package com.intellij.util.indexing;

import com.intellij.openapi.util.Key;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.KeyDescriptor;

public abstract class IndexExtension<Key, Value, Input> {
  public abstract ID<Key, Value> getName();
  public abstract DataIndexer<Key, Value, Input> getIndexer();
  public abstract KeyDescriptor<Key> getKeyDescriptor();
  public abstract DataExternalizer<Value> getValueExternalizer();
  public abstract int getVersion();
}
