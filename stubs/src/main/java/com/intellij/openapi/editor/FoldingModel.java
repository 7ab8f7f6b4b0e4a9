// Stand-in for the IDE platform's fold regions of an editor (not the real platform).
package com.intellij.openapi.editor;

public interface FoldingModel {
  FoldRegion addFoldRegion(int startOffset, int endOffset, String placeholderText);

  boolean addFoldRegion(FoldRegion region);

  void removeFoldRegion(FoldRegion region);

  FoldRegion[] getAllFoldRegions();

  void runBatchFoldingOperation(Runnable operation);
}
