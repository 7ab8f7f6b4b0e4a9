/*
 * Paints a translucent shadow along the bottom and right edges of a component, _height pixels
 * thick, fading from faint at the outer edge to darker further in.
 */
package com.elnovio.studio.pcf.manager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

public class DropShadowBorder extends PartialLineBorder {

  private static final int DEFAULT_HEIGHT = 3;
  private static final float MAX_ALPHA = .4f;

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
    for (int i = 0; i < _height; i++) {
      // Alpha grows with i, and i moves inward from the outer edge. With a height of 3 the rows
      // get alphas of 0.4/3, 0.8/3 and 0.4. A height of 0 or less draws nothing, since the loop
      // never runs.
      g.setColor(new Color(rgb[0], rgb[1], rgb[2], MAX_ALPHA * (i + 1) / _height));
      // Draw bottom line.
      g.drawLine(_height, maxY - i, maxX - i, maxY - i);
      // Draw right line.
      g.drawLine(maxX - i, _height, maxX - i, maxY - i - 1);
    }

  }

}
