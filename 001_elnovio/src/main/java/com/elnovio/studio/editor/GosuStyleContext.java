/*
 * Holds the editor's font and one style per syntax category, built in two layers: the no-argument
 * constructor sets the root default style from the static font defaults and desktop colors and
 * adds each named style with a default color, and the property constructor then overrides font,
 * flags and styles from the stored properties. Font family and size live on the default style, so
 * getFont reads them back from there. The attribute setters write straight into the given Style,
 * so a caller sees the change on its next lookup of that style.
 */
package com.elnovio.studio.editor;

import com.elnovio.studio.project.GosuEditorProperties;
import com.elnovio.studio.project.GosuEditorStyleProperties;
import com.elnovio.studio.util.DesktopColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * The named styles of the Gosu editor ("default", "Caret", "keyword", ...) with the editor's font.
 * The style names are the keys of the colors and fonts property page.
 */
public class GosuStyleContext extends StyleContext
{
  /**
   * Each name becomes a style in the constructor; a stored style missing from this list is added
   * later in setStyles.
   */
  public static final String[] STYLE_NAMES = {"keyword", "string", "comment", "number", "operator", "error", "warning", "Caret"};

  /**
   * Read only when a context is constructed, so changing them affects contexts created afterwards,
   * not existing ones.
   */
  private static String g_strFontFamily = "Monospaced";
  private static int g_iFontSize = 12;

  private boolean _bAntialias;
  private boolean _bStylizedQuotes = true;

  public GosuStyleContext()
  {
    Style root = getStyle( DEFAULT_STYLE );
    StyleConstants.setFontFamily( root, g_strFontFamily );
    StyleConstants.setFontSize( root, g_iFontSize );
    StyleConstants.setBackground( root, DesktopColor.window() );
    StyleConstants.setForeground( root, SystemColor.windowText );
    for( String strName : STYLE_NAMES )
    {
      Style style = addStyle( strName, null );
      StyleConstants.setBackground( style, DesktopColor.window() );
      StyleConstants.setForeground( style, defaultColor( strName ) );
      // Only keyword starts bold; every other style starts plain.
      StyleConstants.setBold( style, strName.equals( "keyword" ) );
    }
  }

  public GosuStyleContext( GosuEditorProperties properties )
  {
    // Defaults come first, so a property set that lacks some style still leaves that style with
    // its default color.
    this();
    if( properties != null )
    {
      setFontFamily( properties.getFontFamily() );
      setFontSize( properties.getFontSize() );
      setAntialias( properties.isAntialiasEnabled() );
      setStylizedQuotes( properties.isStylizedQuotesEnabled() );
      setStyles( properties );
    }
  }

  private static Color defaultColor( String strName )
  {
    if( strName.equals( "keyword" ) ) return new Color( 0, 0, 128 );
    if( strName.equals( "string" ) ) return new Color( 0, 128, 0 );
    if( strName.equals( "comment" ) ) return Color.gray;
    if( strName.equals( "number" ) ) return Color.blue;
    if( strName.equals( "error" ) ) return Color.red;
    if( strName.equals( "warning" ) ) return new Color( 192, 128, 0 );
    // Operator, Caret and any other name fall back to the window text color.
    return SystemColor.windowText;
  }

  public static String getDefaultFontFamily()
  {
    return g_strFontFamily;
  }

  public static void setDefaultFontFamily( String strFamily )
  {
    g_strFontFamily = strFamily;
  }

  public static int getDefaultFontSize()
  {
    return g_iFontSize;
  }

  public static void setDefaultFontSize( int iSize )
  {
    g_iFontSize = iSize;
  }

  public String getFontFamily()
  {
    return StyleConstants.getFontFamily( getStyle( DEFAULT_STYLE ) );
  }

  public void setFontFamily( String strFamily )
  {
    StyleConstants.setFontFamily( getStyle( DEFAULT_STYLE ), strFamily );
  }

  public int getFontSize()
  {
    return StyleConstants.getFontSize( getStyle( DEFAULT_STYLE ) );
  }

  public void setFontSize( int iSize )
  {
    StyleConstants.setFontSize( getStyle( DEFAULT_STYLE ), iSize );
  }

  public Font getFont()
  {
    return new Font( getFontFamily(), Font.PLAIN, getFontSize() );
  }

  public void setAntialias( boolean bAntialias )
  {
    _bAntialias = bAntialias;
  }

  public void setStylizedQuotes( boolean bStylizedQuotes )
  {
    _bStylizedQuotes = bStylizedQuotes;
  }

  /**
   * The editor's background made lighter (positive) or darker (negative) by the given amount.
   */
  public Color getBackground( int iShift )
  {
    Color c = StyleConstants.getBackground( getStyle( DEFAULT_STYLE ) );
    // Each channel is shifted alike and clamped to 0..255, e.g. a background of (240, 240, 240)
    // with shift 30 gives (255, 255, 255) and with -40 gives (200, 200, 200).
    return new Color( clamp( c.getRed() + iShift ), clamp( c.getGreen() + iShift ), clamp( c.getBlue() + iShift ) );
  }

  private static int clamp( int i )
  {
    return Math.max( 0, Math.min( 255, i ) );
  }

  public void setBold( Style style, boolean b )
  {
    StyleConstants.setBold( style, b );
  }

  public void setItalic( Style style, boolean b )
  {
    StyleConstants.setItalic( style, b );
  }

  public void setUnderline( Style style, boolean b )
  {
    StyleConstants.setUnderline( style, b );
  }

  public void setStrikeThrough( Style style, boolean b )
  {
    StyleConstants.setStrikeThrough( style, b );
  }

  public void setForeground( Style style, Color color )
  {
    StyleConstants.setForeground( style, color );
  }

  public void setBackground( Style style, Color color )
  {
    StyleConstants.setBackground( style, color );
  }

  /**
   * Every named style, "default" first.
   */
  public List<Style> getStyles()
  {
    List<Style> styles = new ArrayList<Style>();
    // The context hands out its style names in no order this method relies on, so the default
    // style is moved to the front by inserting it at index 0 while the others keep the order they
    // arrive in.
    for( Enumeration names = getStyleNames(); names.hasMoreElements(); )
    {
      Style style = getStyle( (String)names.nextElement() );
      if( style.getName().equals( DEFAULT_STYLE ) )
      {
        styles.add( 0, style );
      }
      else
      {
        styles.add( style );
      }
    }
    return styles;
  }

  /**
   * Takes the colors and font attributes of the stored styles.
   */
  public void setStyles( GosuEditorProperties properties )
  {
    for( GosuEditorStyleProperties styleProp : properties.getStyles() )
    {
      Style style = getStyle( styleProp.getStyleName() );
      if( style == null )
      {
        // An unknown stored name becomes a new top-level style instead of being dropped.
        style = addStyle( styleProp.getStyleName(), null );
      }
      // All six attributes are overwritten, so a stored style fully replaces the default colors
      // and boldness.
      StyleConstants.setBackground( style, styleProp.getColorBack() );
      StyleConstants.setForeground( style, styleProp.getColorFore() );
      StyleConstants.setBold( style, styleProp.isBold() );
      StyleConstants.setItalic( style, styleProp.isItalic() );
      StyleConstants.setUnderline( style, styleProp.isUnderline() );
      StyleConstants.setStrikeThrough( style, styleProp.isStrike() );
    }
  }
}
