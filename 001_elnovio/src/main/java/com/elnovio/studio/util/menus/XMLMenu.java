/*
 * Reads and writes a JMenu as XML through XMLCodec. read builds a LocalizedMenu from its name,
 * mnemonic, child components and optional contexts, and write emits the same elements back.
 * Contexts live on the menu as a String array client property under TAG_CONTEXTS, which
 * parseContexts and generateContexts convert to and from one delimited string. XMLMenuBar later
 * checks that property to decide whether to register the menu with UpdateNotifier.
 */
package com.elnovio.studio.util.menus;

import com.elnovio.util.xml.IXMLSerializable;
import com.elnovio.util.xml.XMLCodec;

import java.awt.Component;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JMenu;

/**
 * Handles deserialization and serialization of a menu.
 */
public class XMLMenu implements IXMLSerializable
{
  public static final String XSI_TYPE = "Menu";

  // Tags
  public static final String TAG_ID = "id";
  public static final String TAG_NAME = "name";
  public static final String TAG_MNEMONIC = "mnemonic";
  public static final String TAG_MENUITEMS = "menu-items";
  public static final String TAG_CONTEXTS = "contexts";

  /**
   * Resource path of the icon that XMLMenuBar puts on menus and items that have none.
   */
  static final String ICON_FILLER = "com/elnovio/studio/resources/images/empty16x16.gif";

  /**
   * Parses the input context string into a context array.
   * Contexts are separated by whitespace, commas, semicolons
   * or any combination thereof.
   */
  protected String[] parseContexts( String strContexts )
  {
    // Null input yields null rather than an empty array; read checks for both.
    if( strContexts == null )
    {
      return null;
    }

    ArrayList contexts = new ArrayList();
    // Any run of these delimiters counts as one separator, so "a, b;;c" yields a, b and c; a
    // string of only delimiters yields an empty array.
    StringTokenizer tokenizer =
      new StringTokenizer( strContexts, " \t\n\r\f,;" );
    while( tokenizer.hasMoreTokens() )
    {
      contexts.add( tokenizer.nextToken() );
    }

    String[] astrContexts = new String[contexts.size()];
    astrContexts = (String[])contexts.toArray( astrContexts );

    return astrContexts;
  }

  /**
   * Combines the input context array into a context string
   * with contexts separated by single spaces.
   */
  protected String generateContexts( String[] astrContexts )
  {
    String strContexts = "";

    if( astrContexts == null )
    {
      return strContexts;
    }
    for( int i = 0; i < astrContexts.length; i++ )
    {
      // Example: {"a","b"} becomes "a b", which parseContexts reads back to the same array.
      strContexts += (i > 0 ? " " : "") + astrContexts[i];
    }

    return strContexts;
  }

  public String getXSIType()
  {
    return XSI_TYPE;
  }

  /**
   * Returns a new instance configured according to the input XML file.
   */
  public Object read( XMLCodec inXML ) throws IOException
  {
    JMenu menu = new LocalizedMenu();
    String strName = inXML.readStringElement( TAG_NAME );
    menu.setText( strName );

    // The mnemonic defaults to the first character of the name, so an empty name makes charAt(0)
    // throw.
    menu.setMnemonic(
      (int)inXML.readCharElement( TAG_MNEMONIC, strName.charAt(0) ) );

    List list = inXML.readListElement( TAG_MENUITEMS );
    for( int i = 0; i < list.size(); i++ )
    {
      Component comp = (Component)list.get( i );
      // Children are added as deserialized; their actions are bound later by
      // XMLMenuBar.assignActions.
      menu.add( comp );
    }

    if( inXML.hasChildElement( TAG_CONTEXTS ) )
    {
      String[] astrContexts =
        parseContexts( inXML.readStringElement( TAG_CONTEXTS ) );
      // An empty contexts list stores nothing, so the menu looks the same as one without contexts.
      if( astrContexts != null && astrContexts.length > 0 )
      {
        menu.putClientProperty( TAG_CONTEXTS, astrContexts );
      }
    }

    return menu;
  }

  /**
   * Serializes the specified instance to the output XML file.
   */
  public void write( XMLCodec outXML, Object obj ) throws IOException
  {
    JMenu menu = (JMenu)obj;

    outXML.writeStringElement( TAG_NAME, menu.getText() );
    outXML.writeCharElement( TAG_MNEMONIC, (char)menu.getMnemonic() );

    List menuItems = Arrays.asList( menu.getMenuComponents() );
    outXML.writeListElement( TAG_MENUITEMS, menuItems );

    String[] astrContexts = (String[])menu.getClientProperty( TAG_CONTEXTS );
    if( astrContexts != null && astrContexts.length > 0 )
    {
      outXML.writeStringElement( TAG_CONTEXTS,
        generateContexts( astrContexts ) );
    }
  }
}
