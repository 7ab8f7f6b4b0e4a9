// Stand-in for the IDE platform's DOM forms (not the real platform).
package com.intellij.util.xml.ui;

import com.intellij.openapi.Disposable;

public interface Committable extends Disposable {
  void commit();
  void reset();
  default void dispose() { }
}
