// Stand-in for the IDE platform's range of a document (not the real platform).
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.util.UserDataHolderBase;

public class RangeMarkerImpl extends UserDataHolderBase implements RangeMarker {
  private final Document myDocument;
  private final int myStart;
  private final int myEnd;
  private boolean myValid = true;

  public RangeMarkerImpl(Document document, int start, int end) {
    myDocument = document;
    myStart = start;
    myEnd = end;
  }

  public Document getDocument() {
    return myDocument;
  }

  public int getStartOffset() {
    return myStart;
  }

  public int getEndOffset() {
    return myEnd;
  }

  public boolean isValid() {
    return myValid;
  }

  public void setGreedyToLeft(boolean greedy) {
  }

  public void setGreedyToRight(boolean greedy) {
  }

  public void dispose() {
    myValid = false;
  }
}
