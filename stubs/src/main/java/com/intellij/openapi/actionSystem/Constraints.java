// Stand-in for the IDE platform's position of an added action (not the real platform).
package com.intellij.openapi.actionSystem;

public class Constraints {
  public Anchor myAnchor;
  public String myRelativeToActionId;

  public Constraints(Anchor anchor, String relativeToActionId) {
    myAnchor = anchor;
    myRelativeToActionId = relativeToActionId;
  }
}
