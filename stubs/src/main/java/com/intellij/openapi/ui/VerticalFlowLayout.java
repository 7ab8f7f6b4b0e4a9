// Stand-in for the IDE platform's vertical flow layout (not the real platform).
package com.intellij.openapi.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class VerticalFlowLayout implements LayoutManager {
  private final boolean myFillHorizontally;
  private final boolean myFillVertically;
  private final int myVGap;

  public VerticalFlowLayout() {
    this(true, false);
  }

  public VerticalFlowLayout(boolean fillHorizontally, boolean fillVertically) {
    this(fillHorizontally, fillVertically, 5);
  }

  public VerticalFlowLayout(boolean fillHorizontally, boolean fillVertically, int vGap) {
    myFillHorizontally = fillHorizontally;
    myFillVertically = fillVertically;
    myVGap = vGap;
  }

  public void addLayoutComponent(String name, Component comp) {
  }

  public void removeLayoutComponent(Component comp) {
  }

  public Dimension preferredLayoutSize(Container parent) {
    Insets in = parent.getInsets();
    int w = 0, h = 0;
    for (Component c : parent.getComponents()) {
      if (!c.isVisible()) continue;
      Dimension d = c.getPreferredSize();
      w = Math.max(w, d.width);
      h += d.height + myVGap;
    }
    return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
  }

  public Dimension minimumLayoutSize(Container parent) {
    return preferredLayoutSize(parent);
  }

  public void layoutContainer(Container parent) {
    Insets in = parent.getInsets();
    int width = parent.getWidth() - in.left - in.right;
    int y = in.top;
    for (Component c : parent.getComponents()) {
      if (!c.isVisible()) continue;
      Dimension d = c.getPreferredSize();
      // myFillVertically is never read, so each component keeps its preferred height, unlike the
      // platform layout, which can stretch them to fill the height.
      c.setBounds(in.left, y, myFillHorizontally ? width : Math.min(d.width, width), d.height);
      y += d.height + myVGap;
    }
  }
}
