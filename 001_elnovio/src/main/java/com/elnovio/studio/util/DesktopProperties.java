/*
 * Keeps the studio's shared desktop color constants and two helpers for reading the default
 * toolkit's desktop properties. Each DesktopColor pairs a toolkit desktop property name with a
 * fallback provider, and DesktopColor.get tries the toolkit value first and uses the provider's
 * UIManager color only when that value is null. All constants are static final, so they are built
 * once when this class loads and are read through their get method rather than cached colors.
 * COLOR_NAME is the property DesktopColor.get reads to spot the "Metallic" theme, which overrides
 * the two active caption colors.
 */
package com.elnovio.studio.util;

import com.elnovio.util.PlatformUtil;

import java.awt.Toolkit;

import javax.swing.UIManager;

/**
 * Access to the desktop colors and properties of the default toolkit.
 */
public class DesktopProperties {

  /**
   * DesktopColor.get compares this property with "Metallic"; on a match, or on any non-Windows
   * platform, ACTIVE_CAPTION and ACTIVE_GRADIENT return fixed colors and skip their providers.
   */
  public static final String COLOR_NAME = "win.xpstyle.colorName";

  public static final DesktopColor ACTIVE_CAPTION =
    new DesktopColor("win.frame.activeCaptionColor",
                     new IPropertyProvider() {
                       public Object getProperty() {
                         return UIManager.getColor("activeCaption");
                       }
                     });
  /**
   * Falls back to the same "activeCaption" key as ACTIVE_CAPTION, so without a gradient property
   * both constants yield one color.
   */
  public static final DesktopColor ACTIVE_GRADIENT =
    new DesktopColor("win.frame.activeCaptionGradientColor",
                     new IPropertyProvider() {
                       public Object getProperty() {
                         return UIManager.getColor("activeCaption");
                       }
                     });

  /**
   * The inactive pair mirrors the active pair, but no theme override applies to it in
   * DesktopColor.get.
   */
  public static final DesktopColor INACTIVE_CAPTION =
    new DesktopColor("win.frame.inactiveCaptionColor",
                     new IPropertyProvider() {
                       public Object getProperty() {
                         return UIManager.getColor("inactiveCaption");
                       }
                     });

  public static final DesktopColor INACTIVE_GRADIENT =
    new DesktopColor("win.frame.inactiveCaptionGradientColor",
                     new IPropertyProvider() {
                       public Object getProperty() {
                         return UIManager.getColor("inactiveCaption");
                       }
                     });

  /**
   * Each control constant falls back to the UIManager key for the same role, such as "control" for
   * the 3D background.
   */
  public static final DesktopColor CONTROL_BACKGROUND =
    new DesktopColor("win.3d.backgroundColor",
                     new IPropertyProvider() {
                       public Object getProperty() {
                         return UIManager.getColor("control");
                       }
                     });

  public static final DesktopColor CONTROL_DARKSHADOW =
    new DesktopColor("win.3d.darkShadowColor",
                     new IPropertyProvider() {
                       public Object getProperty() {
                         return UIManager.getColor("controlDkShadow");
                       }
                     });

  public static final DesktopColor CONTROL_HIGHLIGHT =
    new DesktopColor("win.3d.highlightColor",
                     new IPropertyProvider() {
                       public Object getProperty() {
                         return UIManager.getColor("controlHighlight");
                       }
                     });

  public static final DesktopColor CONTROL_LIGHT =
    new DesktopColor("win.3d.lightColor",
                     new IPropertyProvider() {
                       public Object getProperty() {
                         return UIManager.getColor("controlLtHighlight");
                       }
                     });

  public static final DesktopColor CONTROL_SHADOW =
    new DesktopColor("win.3d.shadowColor",
                     new IPropertyProvider() {
                       public Object getProperty() {
                         return UIManager.getColor("controlShadow");
                       }
                     });

  public static final DesktopColor CONTROL_TEXT =
    new DesktopColor("win.button.textColor",
                     new IPropertyProvider() {
                       public Object getProperty() {
                         return UIManager.getColor("controlText");
                       }
                     });

  /**
   * Tooltip background falls back to the "info" key.
   */
  public static final DesktopColor TOOLTIP_BACKGROUND =
    new DesktopColor("win.tooltip.backgroundColor",
                     new IPropertyProvider() {
                       public Object getProperty() {
                         return UIManager.getColor("info");
                       }
                     });


  /**
   * @return <code>true</code> if the windows xp theme is true. Always return
   *         false on pre XP windows or non windows platforms
   */
  public static boolean isWindowsXpTheme() {
    // Tested first so the XP theme property is read only on Windows.
    if (!PlatformUtil.isWindows()) {
      return false;
    }
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    // The property can be absent, so the lookup may return null.
    Boolean themeActive =
      (Boolean) toolkit.getDesktopProperty("win.xpstyle.themeActive");
    // The null check comes before unboxing; without it a missing property would throw a
    // NullPointerException instead of returning false.
    return themeActive != null && themeActive;
  }


  /**
   * Convenience method for getting a desktop property.
   *
   * @param strProperty the name of the property whose value you require
   * @return  the value mapped by strProperty or <code>null</code> if the value
   *          is not found
   * @see     java.awt.Toolkit#getDesktopProperty(String)
   */
  public static Object getDesktopProperty(String strProperty) {
    // Returns null for any property the toolkit does not define.
    return Toolkit.getDefaultToolkit().getDesktopProperty(strProperty);
  }
}
