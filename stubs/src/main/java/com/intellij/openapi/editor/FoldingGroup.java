// Stand-in for the IDE platform's group of fold regions (not the real platform).
package com.intellij.openapi.editor;

public class FoldingGroup {
  private final String myDebugName;

  private FoldingGroup(String debugName) {
    myDebugName = debugName;
  }

  @Override
  public String toString() {
    return myDebugName;
  }
}
