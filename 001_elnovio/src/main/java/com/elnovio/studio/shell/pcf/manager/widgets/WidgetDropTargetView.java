/*
 * Paints one drop slot as a plain panel and measures how far a point is from its bounds. The slot
 * is transparent when hidden, bright green when highlighted and darker green when called out.
 */
package com.elnovio.studio.shell.pcf.manager.widgets;

import java.awt.Color;
import java.awt.Point;

import javax.swing.JPanel;

public class WidgetDropTargetView extends JPanel {
  private static final Color HIGHLIGHT_COLOR = new Color(0, 255, 0);
  private static final Color EMPHASIZE_COLOR = new Color(0, 170, 0);

  private WidgetDropTarget _controller;

  public WidgetDropTargetView(WidgetDropTarget controller) {
    _controller = controller;
  }

  public void disappear() {
    setOpaque(false);
    repaint();
  }

  /**
   * Distance from the point to the nearest point of the panel's bounds, in the parent's
   * coordinates as getLocation is; a point inside gives 0. Example: bounds at (10, 10) sized 20 by
   * 20 and point (40, 14) leave a gap of 10 along x and 0 along y, so 10.
   */
  public double computeEdgeDistanceToPoint(Point point) {
    double x = point.getX();
    double y = point.getY();
    if (getLocation().getX() > x) {
      x = getLocation().getX() - x;
    } else if (x > getLocation().getX() + getWidth()) {
      x = x - (getLocation().getX() + getWidth());
    } else {
      x = 0f;
    }
    if (getLocation().getY() > y) {
      y = getLocation().getY() - y;
    } else if (y > getLocation().getY() + getHeight()) {
      y = y - (getLocation().getY() + getHeight());
    } else {
      y = 0f;
    }
    return Math.sqrt(x * x + y * y);
  }

  public void highlight() {
    setOpaque(true);
    setBackground(HIGHLIGHT_COLOR);
    repaint();
  }

  public void callOut() {
    setOpaque(true);
    setBackground(EMPHASIZE_COLOR);
  }

  public WidgetDropTarget getController() {
    return _controller;
  }
}
