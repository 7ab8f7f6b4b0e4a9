/*
 * Stores the Gosu editor's font settings and per-style appearance as string attributes and style
 * child nodes of one XML node, and supplies the panel that edits them. Each value is written with
 * String.valueOf and parsed back on read, so the size and the flags make a round trip as text. The
 * constructor seeds the font family, font size and wheel sizing. The style list is filled from a
 * new GosuStyleContext the first time getStyles finds it empty.
 */
package com.elnovio.studio.project;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.editor.GosuStyleContext;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

import java.util.List;

import javax.swing.Icon;
import javax.swing.text.Style;

public class GosuEditorProperties extends BasePropertyNode
{
  public static final XMLAttributeDeclaration FONT_FAMILY = XMLNodeMetadataBuilder.attribute( "font-family", String.class ).required().build();
  public static final XMLAttributeDeclaration FONT_SIZE = XMLNodeMetadataBuilder.attribute( "font-size", Integer.class ).required().build();
  public static final XMLAttributeDeclaration FONT_WHEEL = XMLNodeMetadataBuilder.attribute( "font-wheel", Boolean.class ).required().build();
  public static final XMLAttributeDeclaration FONT_ANTIALIAS = XMLNodeMetadataBuilder.attribute( "font-antialias", Boolean.class ).required().build();
  public static final XMLAttributeDeclaration FONT_STYLIZED_QUOTES = XMLNodeMetadataBuilder.attribute( "font-stylized-quotes", Boolean.class ).required().build();

  public static final XMLChildListDeclaration<GosuEditorStyleProperties> STYLES = XMLNodeMetadataBuilder.childList( "styles", GosuEditorStyleProperties.class ).build();

  // BasePropertyNode overrides
  //--------------------------------------------------------------------------

  public PropertyPanel getConfigPanel()
  {
    return new GosuEditorPropertiesPanel( this );
  }

  public String getDefaultElementName()
  {
    return "gosu-editor";
  }

  public Icon getIcon()
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/propertiesColorsFonts.png" );
  }

  public String getName()
  {
    return StudioDisplayKeys.instance().resolve( "GosuEditorProperties.Colors___Fonts" );
  }

  public boolean hasConfigPanel()
  {
    return true;
  }

  /**
   * Create a default set of properties.
   */
  public GosuEditorProperties()
  {
    // Antialiasing and stylized quotes stay unset here, so isAntialiasEnabled reports false and
    // isStylizedQuotesEnabled reports true.
    setFontFamily( GosuStyleContext.getDefaultFontFamily() );
    setFontSize( GosuStyleContext.getDefaultFontSize() );
    setWheelSizingEnabled( true );
  }

  public int getFontSize()
  {
    // Parses the stored decimal text; the constructor always sets a size, so a new node reads back
    // the default.
    return Integer.parseInt( getAttributeValue( FONT_SIZE ) );
  }

  public void setFontSize( int iSize )
  {
    setAttributeValue( FONT_SIZE, String.valueOf( iSize ) );
  }

  public String getFontFamily()
  {
    return getAttributeValue( FONT_FAMILY );
  }

  public void setFontFamily( String strFamily )
  {
    setAttributeValue( FONT_FAMILY, strFamily );
  }

  public boolean isWheelSizingEnabled()
  {
    // Boolean.valueOf gives true only for the text true, in any letter case, and false for any
    // other or missing value.
    return Boolean.valueOf( getAttributeValue( FONT_WHEEL ) );
  }

  public void setWheelSizingEnabled( boolean bEnabled )
  {
    setAttributeValue( FONT_WHEEL, String.valueOf( bEnabled ) );
  }

  public boolean isAntialiasEnabled()
  {
    return Boolean.valueOf( getAttributeValue( FONT_ANTIALIAS ) );
  }

  public void setAntialiasEnabled( boolean bEnabled )
  {
    setAttributeValue( FONT_ANTIALIAS, String.valueOf( bEnabled ) );
  }

  public boolean isStylizedQuotesEnabled()
  {
    // a missing attribute counts as enabled
    final String value = getAttributeValue( FONT_STYLIZED_QUOTES );
    return value == null || Boolean.valueOf( value );
  }

  public void setStylizedQuotesEnabled( boolean bEnabled )
  {
    setAttributeValue( FONT_STYLIZED_QUOTES, String.valueOf( bEnabled ) );
  }

  /**
   * Runs a linear search by exact name over getStyles, which first loads the defaults if the list
   * is empty. A name that matches nothing throws IllegalStateException.
   */
  public GosuEditorStyleProperties getStyle( String strStyle )
  {
    List<GosuEditorStyleProperties> styles = getStyles();
    for( GosuEditorStyleProperties style : styles )
    {
      if( style.getStyleName().equals( strStyle ) )
      {
        return style;
      }
    }

    throw new IllegalStateException();
  }

  public List<GosuEditorStyleProperties> getStyles()
  {
    List<GosuEditorStyleProperties> styles = getChildList( STYLES );
    // Example: a freshly built node has no style entries, so the first call stores every default
    // style and returns the list as re-read from the node.
    if( styles == null || styles.isEmpty() )
    {
      GosuStyleContext defaults = new GosuStyleContext();
      setStyles( defaults.getStyles() );
      styles = getChildList( STYLES );
    }
    return styles;
  }

  public void setStyles( List<Style> styles )
  {
    // Clearing first makes this a full replacement; one GosuEditorStyleProperties is added for
    // each Style, in the given order.
    clearChildList( STYLES);
    for( Style style : styles )
    {
      GosuEditorStyleProperties styleProp = new GosuEditorStyleProperties( style );
      addChildElement( STYLES, styleProp );
    }
  }
}
