package com.elnovio.studio.util;

import java.awt.Color;
import java.awt.Toolkit;

import javax.swing.UIManager;

/**
 * Resolves a color from a Windows desktop property and falls back to a supplied default when the
 * property is absent.
 */
@Deprecated
public class DesktopColor
{
  private static final Color DEFAULT_HIGHLIGHT = new Color( 228, 237, 249 );

  /**
   * Outside Windows this is always white.
   */
  public static Color window()
  {
    if(PlatformUtil.isWindows())
      return UIManager.getColor("window");
    return Color.white;
  }

  private String            _strProperty;
  private IPropertyProvider _defaultColor;

  public DesktopColor( String strProperty, IPropertyProvider defColor )
  {
    _strProperty = strProperty;
    _defaultColor = defColor;
  }

  public Color get()
  {
    // For the caption gradient color, use the control color when the color scheme
    // is "Metallic" or when we are not on windows.
    if( _strProperty.equalsIgnoreCase( "win.frame.activeCaptionGradientColor" ) &&
        (
            ( ( Toolkit.getDefaultToolkit().getDesktopProperty( DesktopProperties.COLOR_NAME ) != null ) &&  Toolkit.getDefaultToolkit().getDesktopProperty( DesktopProperties.COLOR_NAME ).equals( "Metallic" ) ) ||
            ( !PlatformUtil.isWindows() )
        ) )
    {
      // The "Metallic" scheme and non-Windows systems do not supply a usable caption gradient, so
      // the plain control color is used.
      return UIManager.getColor("control");
    }

    // For the caption color, use the default highlight when the color scheme
    // is "Metallic" or when we are not on windows.
    if( _strProperty.equalsIgnoreCase( "win.frame.activeCaptionColor" ) &&
        (
            ( ( Toolkit.getDefaultToolkit().getDesktopProperty( DesktopProperties.COLOR_NAME ) != null ) &&  Toolkit.getDefaultToolkit().getDesktopProperty( DesktopProperties.COLOR_NAME ).equals( "Metallic" ) ) ||
            ( !PlatformUtil.isWindows() )
        ) )
    {
      return DEFAULT_HIGHLIGHT;
    }

    // The property is absent on systems that do not publish it, and the supplier then provides the
    // color.
    Color color = (Color) Toolkit.getDefaultToolkit().getDesktopProperty( _strProperty );
    if( color == null )
    {
      color = (Color)_defaultColor.getProperty();
    }
    return color;
  }
}
