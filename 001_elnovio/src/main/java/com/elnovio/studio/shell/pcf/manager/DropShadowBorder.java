/*
 * Paints a shadow along a component's bottom and right edges, faint at the outer edge and darker
 * inward.
 */
package com.elnovio.studio.shell.pcf.manager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

public class DropShadowBorder extends PartialLineBorder {

  private static final int DEFAULT_HEIGHT = 3;
  private static final float MAX_ALPHA = 0.4f;

  private int _height;

  public DropShadowBorder() {
    this(DEFAULT_HEIGHT);
  }

  public DropShadowBorder(int height) {
    this(height, Color.BLACK);
  }

  public DropShadowBorder(int height, Color color) {
    super(10, color, height);
    _height = height;
  }

  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
    int maxX = width - 1;
    int maxY = height - 1;

    float[] rgb = _color.getRGBColorComponents(null);

    for (int i = 0; i < _height; i++)
    {
      // Alpha rises linearly with i: for the default height 3 it is about 0.13, 0.27 and 0.4, so
      // the outermost line is faintest; a height of 0 or less draws nothing.
      g.setColor(new Color(rgb[0], rgb[1], rgb[2], (MAX_ALPHA * (i + 1)) / _height));
      g.drawLine(_height, maxY - i, maxX - i, maxY - i);
      g.drawLine(maxX - i, _height, maxX - i, maxY - i - 1);
    }
  }
}
