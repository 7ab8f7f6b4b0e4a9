/*
 * XML node holding one named editor text style: background and foreground colors plus bold,
 * italic, underline and strike flags. It is built either from a Swing Style, copying those
 * attributes through StyleConstants, or with window colors and every flag off. Colors are stored
 * as three space-separated decimal components in red, green, blue order and are parsed back into a
 * Color on read, so alpha is not kept.
 */
package com.elnovio.studio.project;

import com.elnovio.studio.util.DesktopColor;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

import java.awt.Color;
import java.awt.SystemColor;

import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

public class GosuEditorStyleProperties extends PLXMLNode
{
  /**
   * The flag attributes are declared as Boolean, but the setters store the String.valueOf text and
   * the getters parse it back.
   */
  public static final XMLAttributeDeclaration STYLE_NAME = XMLNodeMetadataBuilder.attribute( "style-name", String.class ).required().build();
  public static final XMLAttributeDeclaration COLOR_BACK = XMLNodeMetadataBuilder.attribute( "color-back", String.class ).required().build();
  public static final XMLAttributeDeclaration COLOR_FORE = XMLNodeMetadataBuilder.attribute( "color-fore", String.class ).required().build();
  public static final XMLAttributeDeclaration BOLD = XMLNodeMetadataBuilder.attribute( "bold", Boolean.class ).required().build();
  public static final XMLAttributeDeclaration ITALIC = XMLNodeMetadataBuilder.attribute( "italic", Boolean.class ).required().build();
  public static final XMLAttributeDeclaration UNDERLINE = XMLNodeMetadataBuilder.attribute( "underline", Boolean.class ).required().build();
  public static final XMLAttributeDeclaration STRIKE = XMLNodeMetadataBuilder.attribute( "strike", Boolean.class ).required().build();

  public GosuEditorStyleProperties( Style style )
  {
    setStyleName( style.getName() );
    // StyleConstants falls back to defaults for attributes the Style lacks, so each color and flag
    // still gets a value.
    setColorBack( StyleConstants.getBackground( style ) );
    setColorFore( StyleConstants.getForeground( style ) );
    setBold( StyleConstants.isBold( style ) );
    setItalic( StyleConstants.isItalic( style ) );
    setUnderline( StyleConstants.isUnderline( style ) );
    setStrike( StyleConstants.isStrikeThrough( style ) );
  }

  public GosuEditorStyleProperties()
  {
    // Sets no style name, only the two colors and the four flags.
    setColorBack( DesktopColor.window() );
    setColorFore( SystemColor.windowText );
    setBold( false );
    setItalic( false );
    setUnderline( false );
    setStrike( false );
  }

  // PLXMLNode overrides
  //--------------------------------------------------------------------------

  @Override
  public String getDefaultElementName()
  {
    return "gosu-editor-style";
  }

  // Accessors
  //--------------------------------------------------------------------------

  public String getStyleName()
  {
    return getAttributeValue( STYLE_NAME );
  }

  public void setStyleName( String strName )
  {
    setAttributeValue( STYLE_NAME, strName );
  }

  public Color getColorBack()
  {
    String strColor = getAttributeValue( COLOR_BACK );
    return encodeColor( strColor );
  }

  public void setColorBack( Color color )
  {
    // Stores the color as space-separated components through decodeColor.
    setAttributeValue( COLOR_BACK, decodeColor( color ) );
  }

  public Color getColorFore()
  {
    String strColor = getAttributeValue( COLOR_FORE );
    return encodeColor( strColor );
  }

  public void setColorFore( Color color )
  {
    setAttributeValue( COLOR_FORE, decodeColor( color ) );
  }

  public boolean isBold()
  {
    // Boolean.valueOf reads true for the text true, in any letter case, and false for anything
    // else, including a missing value.
    return Boolean.valueOf( getAttributeValue( BOLD ) );
  }

  public void setBold( boolean bBold )
  {
    setAttributeValue( BOLD, String.valueOf( bBold ) );
  }

  public boolean isItalic()
  {
    return Boolean.valueOf( getAttributeValue( ITALIC ) );
  }

  public void setItalic( boolean bItalic )
  {
    setAttributeValue( ITALIC, String.valueOf( bItalic ) );
  }

  public boolean isUnderline()
  {
    return Boolean.valueOf( getAttributeValue( UNDERLINE ) );
  }

  public void setUnderline( boolean bUnderline )
  {
    setAttributeValue( UNDERLINE, String.valueOf( bUnderline ) );
  }

  public boolean isStrike()
  {
    return Boolean.valueOf( getAttributeValue( STRIKE ) );
  }

  public void setStrike( boolean bStrike )
  {
    setAttributeValue( STRIKE, String.valueOf( bStrike ) );
  }

  // Private
  //--------------------------------------------------------------------------

  private Color encodeColor( String strColor )
  {
    // Splits on single spaces and parses the first three parts as red, green and blue; for
    // example, "255 128 0" gives Color(255, 128, 0), and any extra parts are ignored.
    String[] rgb = strColor.split( " " );
    return new Color( Integer.parseInt( rgb[0] ), Integer.parseInt( rgb[1] ), Integer.parseInt( rgb[2] ) );
  }

  private String decodeColor( Color color )
  {
    // Writes only red, green and blue and drops alpha; for example, Color(0, 0, 255) becomes "0 0
    // 255", the form encodeColor parses.
    return String.valueOf( color.getRed() ) + " " + String.valueOf( color.getGreen() ) + " " + String.valueOf( color.getBlue() );
  }
}
