// Stand-in for the IDE platform's UI component library (not the real platform).
package com.intellij.ui;

import java.awt.Color;

/**
 * Both constructors ignore the dark colour, so the regular one always shows; the platform's class
 * shows the dark one under a dark theme.
 */
public class JBColor extends Color {
  public static final JBColor RED = new JBColor(Color.red, Color.red);
  public static final JBColor BLUE = new JBColor(Color.blue, Color.blue);
  public static final JBColor WHITE = new JBColor(Color.white, Color.white);
  public static final JBColor BLACK = new JBColor(Color.black, Color.black);
  public static final JBColor GRAY = new JBColor(Color.gray, Color.gray);
  public static final JBColor LIGHT_GRAY = new JBColor(Color.lightGray, Color.lightGray);
  public static final JBColor DARK_GRAY = new JBColor(Color.darkGray, Color.darkGray);
  public static final JBColor PINK = new JBColor(Color.pink, Color.pink);
  public static final JBColor ORANGE = new JBColor(Color.orange, Color.orange);
  public static final JBColor YELLOW = new JBColor(Color.yellow, Color.yellow);
  public static final JBColor GREEN = new JBColor(Color.green, Color.green);
  public static final JBColor MAGENTA = new JBColor(Color.magenta, Color.magenta);
  public static final JBColor CYAN = new JBColor(Color.cyan, Color.cyan);

  public JBColor(int rgb, int darkRgb) {
    super(rgb);
  }

  public JBColor(Color regular, Color dark) {
    super(regular.getRGB(), true);
  }

  public static Color border() {
    return Color.gray;
  }
}
