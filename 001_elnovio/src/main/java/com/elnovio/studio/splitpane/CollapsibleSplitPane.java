package com.elnovio.studio.splitpane;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * A split pane where either pane can be collapsed, handing all the room to the other one, and
 * later restored to the position it had.
 */
public class CollapsibleSplitPane extends SplitPane {
  private JComponent _collapsed;
  private int _iRestorePosition;

  public CollapsibleSplitPane(int iOrientation, JComponent top, JComponent bottom) {
    super(iOrientation, top, bottom);
  }

  /**
   * Collapses the pane that holds c, or restores the panes when one is collapsed already.
   */
  public void toggleCollapse(Component c) {
    if (_collapsed != null) {
      restorePane();
    } else if (getBottom() != null && isInside(c, getBottom())) {
      collapse(getBottom(), 100);
    } else if (getTop() != null) {
      collapse(getTop(), 0);
    }
  }

  public void collapseBottom(Component c) {
    if (_collapsed == null && getBottom() != null) {
      collapse(getBottom(), 100);
    }
  }

  /**
   * The top pane when it is the collapsed one, else null.
   */
  public JComponent getTopMin() {
    return _collapsed != null && _collapsed == getTop() ? _collapsed : null;
  }

  public void restorePane() {
    if (_collapsed != null) {
      _collapsed.setVisible(true);
      _collapsed = null;
      setPosition(_iRestorePosition);
    }
  }

  /**
   * A position between the edges shows a collapsed pane again.
   */
  public void setPosition(int iPercent) {
    if (_collapsed != null && iPercent > 0 && iPercent < 100) {
      _collapsed.setVisible(true);
      _collapsed = null;
    }
    super.setPosition(iPercent);
  }

  private void collapse(JComponent pane, int iPosition) {
    _iRestorePosition = getPosition();
    _collapsed = pane;
    pane.setVisible(false);
    setPosition(iPosition);
  }

  private static boolean isInside(Component c, Component pane) {
    return c == pane || (c != null && SwingUtilities.isDescendingFrom(c, pane));
  }
}
