// Stand-in for the IDE platform's UI component library (not the real platform).
package com.intellij.ui;

import java.awt.Component;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class JBSplitter extends JPanel {
  private final JSplitPane mySplitPane;
  private float myProportion;

  public JBSplitter() {
    this(false, 0.5f);
  }

  public JBSplitter(boolean vertical) {
    this(vertical, 0.5f);
  }

  public JBSplitter(float proportion) {
    this(false, proportion);
  }

  public JBSplitter(boolean vertical, float proportion) {
    super(new java.awt.BorderLayout());
    mySplitPane = new JSplitPane(vertical ? JSplitPane.VERTICAL_SPLIT : JSplitPane.HORIZONTAL_SPLIT);
    mySplitPane.setResizeWeight(proportion);
    myProportion = proportion;
    add(mySplitPane, java.awt.BorderLayout.CENTER);
  }

  public void setFirstComponent(JComponent component) {
    mySplitPane.setLeftComponent(component);
  }

  public void setSecondComponent(JComponent component) {
    mySplitPane.setRightComponent(component);
  }

  public JComponent getFirstComponent() {
    return (JComponent)mySplitPane.getLeftComponent();
  }

  public JComponent getSecondComponent() {
    return (JComponent)mySplitPane.getRightComponent();
  }

  public float getProportion() {
    return myProportion;
  }

  public void setProportion(float proportion) {
    myProportion = proportion;
    mySplitPane.setResizeWeight(proportion);
    mySplitPane.setDividerLocation(proportion);
  }

  public boolean getOrientation() {
    return mySplitPane.getOrientation() == JSplitPane.VERTICAL_SPLIT;
  }

  public void setOrientation(boolean vertical) {
    mySplitPane.setOrientation(vertical ? JSplitPane.VERTICAL_SPLIT : JSplitPane.HORIZONTAL_SPLIT);
  }

  public void setDividerWidth(int width) {
    mySplitPane.setDividerSize(width);
  }

  /**
   * This stub ignores the flag, while the platform's splitter uses it to respect the children's
   * minimum sizes.
   */
  public void setHonorComponentsMinimumSize(boolean honor) {
  }

  public Component getDivider() {
    // This stub returns the whole Swing split pane, whereas the platform's splitter returns its
    // divider component.
    return mySplitPane;
  }
}
