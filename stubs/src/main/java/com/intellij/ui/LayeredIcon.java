// Stand-in for the IDE platform's UI component library (not the real platform).
package com.intellij.ui;

import java.awt.Component;
import java.awt.Graphics;
import javax.swing.Icon;

public class LayeredIcon implements Icon {
  private final Icon[] myIcons;

  public LayeredIcon(Icon... icons) {
    myIcons = icons;
  }

  public static Icon create(Icon backgroundIcon, Icon foregroundIcon) {
    return new LayeredIcon(backgroundIcon, foregroundIcon);
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    for (Icon icon : myIcons) {
      if (icon != null) {
        icon.paintIcon(c, g, x, y);
      }
    }
  }

  @Override
  public int getIconWidth() {
    int width = 0;
    for (Icon icon : myIcons) {
      if (icon != null) {
        width = Math.max(width, icon.getIconWidth());
      }
    }
    return width;
  }

  @Override
  public int getIconHeight() {
    int height = 0;
    for (Icon icon : myIcons) {
      if (icon != null) {
        height = Math.max(height, icon.getIconHeight());
      }
    }
    return height;
  }
}
