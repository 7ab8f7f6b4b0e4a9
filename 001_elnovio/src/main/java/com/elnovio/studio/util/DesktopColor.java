package com.elnovio.studio.util;

import com.elnovio.util.PlatformUtil;

import java.awt.Color;
import java.awt.Toolkit;

import javax.swing.UIManager;

/**
 * Utility class to get the operating system colors
 */
public class DesktopColor {
  // fix me: Get this from UIManager.getDefaults()
  private static final Color DEFAULT_HIGHLIGHT =
    new Color(228, 237, 249);

  /**
   * Returns the system's window color
   *
   * @return the system's window color
   */
  public static Color window() {
    // The "window" key is only asked for on Windows. Other platforms always get plain white.
    if (PlatformUtil.isWindows()) {
      return UIManager.getColor("window");
    }
    return Color.white;
  }

  
  private String            _strProperty;
  private IPropertyProvider _defaultColor;


  /**
   * strProperty must not be null, because get calls equalsIgnoreCase on it. defaultColor is
   * consulted only when the toolkit has no value.
   */
  public DesktopColor(String strProperty, IPropertyProvider defaultColor) {
    _strProperty = strProperty;
    _defaultColor = defaultColor;
  }


  /**
   * Gets the desktop color, falling back to the default color provider.
   */
  public Color get() {
    // With the 'Metallic' XP theme, and on non-Windows platforms, the active
    // caption colors are replaced by fixed ones: the gradient color by the
    // UIManager "control" color and the caption color by DEFAULT_HIGHLIGHT.
    if (_strProperty.equalsIgnoreCase("win.frame.activeCaptionGradientColor") &&
        ((Toolkit.getDefaultToolkit().getDesktopProperty(DesktopProperties.COLOR_NAME) != null &&
          Toolkit.getDefaultToolkit().getDesktopProperty(DesktopProperties.COLOR_NAME).equals("Metallic")) ||
         (!PlatformUtil.isWindows())) ) {
      // With the Metallic XP color scheme, or on any platform other than Windows, the toolkit
      // value is ignored for this property.
      return UIManager.getColor("control");
    }

    else if (_strProperty.equalsIgnoreCase("win.frame.activeCaptionColor") &&
             ((Toolkit.getDefaultToolkit().getDesktopProperty(DesktopProperties.COLOR_NAME) != null &&
               Toolkit.getDefaultToolkit().getDesktopProperty(DesktopProperties.COLOR_NAME).equals("Metallic")) ||
              (!PlatformUtil.isWindows()))) {
      return DEFAULT_HIGHLIGHT;
    }

    // The desktop property must hold a Color, or this cast throws ClassCastException.
    Color color = (Color) Toolkit.getDefaultToolkit().getDesktopProperty(_strProperty);
    if (color == null) {
      // Return the default
      color = (Color) _defaultColor.getProperty();
    }
    return color;
  }

}
