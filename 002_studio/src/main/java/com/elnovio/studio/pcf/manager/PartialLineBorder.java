/*
 * A Swing border that draws lines only along the sides chosen by a bit mask and reserves the
 * configured thickness as insets on those same sides. paintBorder and both getBorderInsets
 * variants read the same mask, so the painted sides and the reserved space agree.
 */
package com.elnovio.studio.pcf.manager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * Line border drawn only on the chosen sides.
 * Side bits: 1 = top, 2 = bottom, 4 = left, 8 = right.
 */
public class PartialLineBorder extends AbstractBorder {
  protected int _thickness;
  protected Color _color;
  /**
   * Bit mask of the sides to draw, and bits can be combined. For example, 3 gives top and bottom,
   * 15 gives all four, and 0 draws nothing with zero insets.
   */
  private int _sides;

  public PartialLineBorder(int sides) {
    // The default is a black border with a thickness of 1.
    this(sides, Color.BLACK, 1);
  }

  public PartialLineBorder(int sides, Color color, int thickness) {
    _color = color;
    _thickness = thickness;
    _sides = sides;
  }

  public void paintBorder(final Component c, final Graphics g, final int x, final int y, final int width, final int height) {
    g.setColor(_color);
    // Translating lets the drawing use component-local coordinates from (0,0). The translation is
    // undone at the end, because otherwise later painting with the same Graphics would be offset
    // by x and y.
    g.translate(x, y);

    // The last pixel index is the size minus one. For example, a width of 100 puts the right edge
    // at x=99, inside the component's bounds.
    final int maxX = width - 1;
    final int maxY = height - 1;

    if ((_sides & 1) != 0) {
      g.drawLine(0, 0, maxX, 0);
    }
    if ((_sides & 2) != 0) {
      g.drawLine(0, maxY, maxX, maxY);
    }
    if ((_sides & 4) != 0) {
      g.drawLine(0, 0, 0, maxY);
    }
    if ((_sides & 8) != 0) {
      g.drawLine(maxX, 0, maxX, maxY);
    }
    g.translate(-x, -y);
  }

  public Insets getBorderInsets(Component c) {
    // The Insets constructor order is top, left, bottom, right, so left reads bit 4 and bottom
    // reads bit 2. For example, sides 2 with thickness 1 gives Insets(0,0,1,0).
    return new Insets((_sides & 1) != 0 ? _thickness : 0,
                      (_sides & 4) != 0 ? _thickness : 0,
                      (_sides & 2) != 0 ? _thickness : 0,
                      (_sides & 8) != 0 ? _thickness : 0
        );
  }

  public Insets getBorderInsets(Component c, Insets insets) {
    // Fills the caller's Insets in place and returns it instead of allocating. The values must
    // stay identical to the one-argument variant.
    insets.top = (_sides & 1) != 0 ? _thickness : 0;
    insets.left = (_sides & 4) != 0 ? _thickness : 0;
    insets.bottom = (_sides & 2) != 0 ? _thickness : 0;
    insets.right = (_sides & 8) != 0 ? _thickness : 0;

    return insets;
  }

  public boolean isBorderOpaque() {
    // Returning true tells Swing the border paints all of its own pixels.
    return true;
  }

  public Color getLineColor() {
    return _color;
  }
}
