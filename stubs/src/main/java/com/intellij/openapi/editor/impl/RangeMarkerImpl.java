// Stand-in for the IDE platform's range of a document (not the real platform).
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.util.UserDataHolderBase;

/**
 * A range of a document's text. The ranges that the document keeps (its guarded blocks) follow its
 * changes; text typed at an edge joins the range where the range is greedy on that side.
 */
public class RangeMarkerImpl extends UserDataHolderBase implements RangeMarker {
  private final Document myDocument;
  private int myStart;
  private int myEnd;
  private boolean myGreedyToLeft;
  private boolean myGreedyToRight;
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
    myGreedyToLeft = greedy;
  }

  public void setGreedyToRight(boolean greedy) {
    myGreedyToRight = greedy;
  }

  public boolean isGreedyToLeft() {
    return myGreedyToLeft;
  }

  public boolean isGreedyToRight() {
    return myGreedyToRight;
  }

  public void dispose() {
    myValid = false;
  }

  /**
   * Follows the replacement of the old length of text at the offset by text of the new length;
   * a range whose whole text was replaced is no longer valid.
   */
  void documentChanged(int offset, int oldLength, int newLength) {
    int end = offset + oldLength;
    int delta = newLength - oldLength;
    if (oldLength == 0) {
      if (offset < myStart || offset == myStart && !myGreedyToLeft) myStart += delta;
      if (offset < myEnd || offset == myEnd && myGreedyToRight) myEnd += delta;
      myEnd = Math.max(myStart, myEnd);
      return;
    }
    if (offset <= myStart && myEnd <= end && myStart < myEnd) myValid = false;
    myStart = myStart <= offset ? myStart : myStart >= end ? myStart + delta : offset;
    myEnd = myEnd <= offset ? myEnd : myEnd >= end ? myEnd + delta : offset + newLength;
  }
}
