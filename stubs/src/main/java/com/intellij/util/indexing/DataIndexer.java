// Stand-in for the IDE platform's file indexes (not the real platform).
package com.intellij.util.indexing;

import com.intellij.openapi.util.Key;
import java.util.*;

public interface DataIndexer<Key, Value, Data> {
  Map<Key, Value> map(Data inputData);
}
