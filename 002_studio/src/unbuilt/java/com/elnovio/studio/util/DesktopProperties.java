/*
 * Named desktop colours and a theme check built on AWT Toolkit desktop properties. Each
 * DesktopColor pairs a desktop property key with a lambda that reads a Swing UIManager colour, and
 * DesktopColor.get falls back to that lambda when the toolkit has no value for the key.
 * DesktopColor.get also reads COLOR_NAME to detect the Metallic scheme.
 */
package com.elnovio.studio.util;

import java.awt.Toolkit;

import javax.swing.UIManager;

public class DesktopProperties
{
  public static final String COLOR_NAME = "win.xpstyle.colorName";

  public static final DesktopColor CONTROL_BACKGROUND = new DesktopColor("win.3d.backgroundColor", () -> UIManager.getColor("control"));
  public static final DesktopColor CONTROL_DARKSHADOW = new DesktopColor("win.3d.darkShadowColor", () -> UIManager.getColor("controlDkShadow"));
  public static final DesktopColor CONTROL_HIGHLIGHT  = new DesktopColor("win.3d.highlightColor", () -> UIManager.getColor("controlHighlight"));
  public static final DesktopColor CONTROL_LIGHT      = new DesktopColor("win.3d.lightColor", () -> UIManager.getColor("controlLtHighlight"));
  public static final DesktopColor CONTROL_SHADOW     = new DesktopColor("win.3d.shadowColor", () -> UIManager.getColor("controlShadow"));

  public static final DesktopColor TOOLTIP_BACKGROUND = new DesktopColor("win.tooltip.backgroundColor", () -> UIManager.getColor("info"));

  public static boolean isWindowsXpTheme()
  {
    if( !PlatformUtil.isWindows() )
      return false; // Bail

    Toolkit    tk             = Toolkit.getDefaultToolkit();
    // The property is null where the toolkit does not provide it, and the null check then returns
    // false.
    Boolean xpThemeActive = (Boolean) tk.getDesktopProperty( "win.xpstyle.themeActive" );

    return xpThemeActive != null && xpThemeActive;
  }
}
