// Stand-in for the IDE platform's frame of a project (not the real platform).
package com.intellij.openapi.wm.impl;

public class ProjectFrameHelper {
  private final IdeFrameImpl myFrame;

  public ProjectFrameHelper(IdeFrameImpl frame) {
    myFrame = frame;
  }

  public IdeFrameImpl getFrame() {
    return myFrame;
  }
}
