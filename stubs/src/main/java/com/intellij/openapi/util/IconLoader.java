// Stand-in for the IDE platform's icon loading (not the real platform).
package com.intellij.openapi.util;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;
import java.net.URL;

public class IconLoader {
  public static Icon getIcon(String path) {
    Icon icon = findIcon(path);
    return icon != null ? icon : new ImageIcon(new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_ARGB));
  }

  public static Icon getIcon(String path, Class<?> aClass) {
    URL url = aClass.getResource(path);
    return url != null ? new ImageIcon(url) : getIcon(path);
  }

  public static Icon findIcon(String path) {
    String p = path.startsWith("/") ? path.substring(1) : path;
    URL url = IconLoader.class.getClassLoader().getResource(p);
    return url == null ? null : new ImageIcon(url);
  }

  public static Icon getDisabledIcon(Icon icon) {
    return icon == null ? null : UIManager.getLookAndFeel().getDisabledIcon(null, icon);
  }
}
