// Stand-in for the IDE platform's stored state of a compiled item (not the real platform).
package com.intellij.openapi.compiler;

import java.io.DataOutput;
import java.io.IOException;

public interface ValidityState {
  boolean equalsTo(ValidityState otherState);

  void save(DataOutput out) throws IOException;
}
