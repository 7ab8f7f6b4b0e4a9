// Stand-in for the IDE platform's range of a document (not the real platform).
package com.intellij.openapi.editor;

import com.intellij.openapi.util.Segment;
import com.intellij.openapi.util.UserDataHolder;

public interface RangeMarker extends Segment, UserDataHolder {
  Document getDocument();

  boolean isValid();

  void dispose();

  void setGreedyToLeft(boolean greedy);

  void setGreedyToRight(boolean greedy);
}
