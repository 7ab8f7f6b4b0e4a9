// Stand-in for the IDE platform's tree updating (not the real platform).
package com.intellij.ide.util.treeView;

import com.intellij.openapi.util.Computable;

public class AbstractTreeUi {
  public static <T> T calculateYieldingToWriteAction(Computable<T> producer) {
    return producer.compute();
  }
}
