// Stand-in for the IDE platform's main frame window (not the real platform).
package com.intellij.openapi.wm.impl;

import javax.swing.JFrame;

public class IdeFrameImpl extends JFrame {
  public IdeFrameImpl() {
  }

  public IdeFrameImpl(String title) {
    super(title);
  }
}
