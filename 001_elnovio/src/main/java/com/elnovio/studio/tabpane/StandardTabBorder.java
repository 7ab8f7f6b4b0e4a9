package com.elnovio.studio.tabpane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Polygon;

import javax.swing.border.AbstractBorder;

/**
 * Outline of a tab: a box open towards the content, with its outer corners cut.
 */
public class StandardTabBorder extends AbstractBorder {
  private static final Color OUTLINE = new Color(128, 128, 128);

  public Insets getBorderInsets(Component c) {
    return new Insets(2, 6, 2, 6);
  }

  /**
   * The outline of the tab in its unrotated frame.
   */
  public Polygon getBorderPoly(Component c) {
    int w = c.getWidth() - 1;
    int h = c.getHeight();
    if (c instanceof ITab) {
      TabPosition pos = ((ITab)c).getTabPosition();
      if (pos == TabPosition.LEFT || pos == TabPosition.RIGHT) {
        w = c.getHeight() - 1;
        h = c.getWidth();
      }
    }
    return new Polygon(new int[] {0, 0, 2, w - 2, w, w}, new int[] {h, 2, 0, 0, 2, h}, 6);
  }

  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
    g.setColor(OUTLINE);
    Polygon poly = getBorderPoly(c);
    poly.translate(x, y);
    g.drawPolyline(poly.xpoints, poly.ypoints, poly.npoints);
  }
}
