// Stand-in for the IDE platform's icons (not the real platform).
package com.intellij.util.ui;

import java.awt.Component;
import java.awt.Graphics;
import javax.swing.Icon;

public class EmptyIcon implements Icon {
  public static final EmptyIcon ICON_16 = new EmptyIcon(16, 16);
  public static final EmptyIcon ICON_0 = new EmptyIcon(0, 0);
  private final int width, height;
  public EmptyIcon(int size) { this(size, size); }
  public EmptyIcon(int width, int height) { this.width = width; this.height = height; }
  public static EmptyIcon create(int size) { return new EmptyIcon(size); }
  public static EmptyIcon create(int width, int height) { return new EmptyIcon(width, height); }
  public void paintIcon(Component c, Graphics g, int x, int y) { }
  /**
   * Sizes here are raw pixels, while the platform's EmptyIcon scales them with the UI.
   */
  public int getIconWidth() { return width; }
  public int getIconHeight() { return height; }
}
