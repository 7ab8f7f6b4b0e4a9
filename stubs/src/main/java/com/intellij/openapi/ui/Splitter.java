// Stand-in for the IDE platform's two-part split pane (not the real platform).
package com.intellij.openapi.ui;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import java.awt.BorderLayout;

public class Splitter extends JPanel {
  private final JSplitPane mySplit;
  private float myProportion;

  public Splitter() {
    this(false);
  }

  public Splitter(boolean vertical) {
    this(vertical, 0.5f);
  }

  public Splitter(boolean vertical, float proportion) {
    super(new BorderLayout());
    mySplit = new JSplitPane(vertical ? JSplitPane.VERTICAL_SPLIT : JSplitPane.HORIZONTAL_SPLIT);
    // Only the resize weight is set, so the divider starts where JSplitPane's sizes place it, not
    // at this proportion as in the platform class.
    mySplit.setResizeWeight(proportion);
    myProportion = proportion;
    add(mySplit, BorderLayout.CENTER);
  }

  public void setFirstComponent(JComponent component) {
    mySplit.setLeftComponent(component);
  }

  public void setSecondComponent(JComponent component) {
    mySplit.setRightComponent(component);
  }

  public JComponent getFirstComponent() {
    return (JComponent) mySplit.getLeftComponent();
  }

  public JComponent getSecondComponent() {
    return (JComponent) mySplit.getRightComponent();
  }

  public float getProportion() {
    return myProportion;
  }

  public void setProportion(float proportion) {
    myProportion = proportion;
    mySplit.setResizeWeight(proportion);
    mySplit.setDividerLocation(proportion);
  }
}
