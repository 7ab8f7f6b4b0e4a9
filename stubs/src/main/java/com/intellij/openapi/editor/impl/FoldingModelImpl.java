// Stand-in for the IDE platform's fold regions of an editor (not the real platform).
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.FoldRegion;
import com.intellij.openapi.editor.FoldingGroup;
import com.intellij.openapi.editor.FoldingModel;

import java.util.ArrayList;
import java.util.List;

public class FoldingModelImpl implements FoldingModel {
  private final Document myDocument;
  private final List<FoldRegion> myRegions = new ArrayList<>();

  public FoldingModelImpl(Document document) {
    myDocument = document;
  }

  /**
   * The group and neverExpands arguments are ignored here.
   */
  public FoldRegion createFoldRegion(int startOffset, int endOffset, String placeholder, FoldingGroup group, boolean neverExpands) {
    return new FoldRegionImpl(myDocument, startOffset, endOffset, placeholder);
  }

  public FoldRegion addFoldRegion(int startOffset, int endOffset, String placeholderText) {
    FoldRegion region = createFoldRegion(startOffset, endOffset, placeholderText, null, false);
    myRegions.add(region);
    return region;
  }

  public boolean addFoldRegion(FoldRegion region) {
    return myRegions.add(region);
  }

  public void removeFoldRegion(FoldRegion region) {
    myRegions.remove(region);
  }

  public FoldRegion[] getAllFoldRegions() {
    return myRegions.toArray(new FoldRegion[0]);
  }

  /**
   * Runs the operation directly, and regions may be added outside it, while the platform's folding
   * model accepts them only inside a batch operation.
   */
  public void runBatchFoldingOperation(Runnable operation) {
    operation.run();
  }

  private static class FoldRegionImpl extends RangeMarkerImpl implements FoldRegion {
    private final String myPlaceholder;
    private boolean myExpanded = true;

    FoldRegionImpl(Document document, int start, int end, String placeholder) {
      super(document, start, end);
      myPlaceholder = placeholder;
    }

    public boolean isExpanded() {
      return myExpanded;
    }

    public void setExpanded(boolean expanded) {
      myExpanded = expanded;
    }

    public String getPlaceholderText() {
      return myPlaceholder;
    }
  }
}
