// Stand-in for the IDE platform's frame of a project (not the real platform).
package com.intellij.openapi.wm.impl;

import javax.swing.JFrame;

public class ProjectFrameHelper {
  private final JFrame myFrame;

  public ProjectFrameHelper(JFrame frame) {
    myFrame = frame;
  }

  public JFrame getFrame() {
    return myFrame;
  }
}
