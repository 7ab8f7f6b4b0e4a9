// Stand-in for the IDE platform's borders (not the real platform).
package com.intellij.util.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import javax.swing.border.Border;

public class BlockBorder implements Border {
  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
    g.setColor(Color.GRAY);
    g.drawRect(x, y, width - 2, height - 2);
    g.setColor(Color.DARK_GRAY);
    g.drawLine(x + 2, y + height - 1, x + width - 1, y + height - 1);
    g.drawLine(x + width - 1, y + 2, x + width - 1, y + height - 1);
  }
  public Insets getBorderInsets(Component c) { return new Insets(1, 1, 2, 2); }
  public boolean isBorderOpaque() { return true; }
}
