// Stand-in for the IDE platform's UI component library (not the real platform).
package com.intellij.ui;

import java.awt.CardLayout;

public class JBCardLayout extends CardLayout {
  public JBCardLayout() {
  }

  public JBCardLayout(int hgap, int vgap) {
    super(hgap, vgap);
  }
}
