package com.elnovio.studio.util.menus;

import com.elnovio.util.xml.IXMLSerializable;
import com.elnovio.util.xml.XMLCodec;

import java.io.IOException;

import javax.swing.JMenuItem;

/**
 * Handles deserialization and serialization of a menu item.
 */
public class XMLMenuItem implements IXMLSerializable
{
  public static final String XSI_TYPE = "MenuItem";

  // Tags
  public static final String TAG_ACTION_ID = "action-id";

  public String getXSIType()
  {
    return XSI_TYPE;
  }

  /**
   * Returns a new instance configured according to the input XML file.
   */
  public Object read( XMLCodec inXML ) throws IOException
  {
    // Only the action id is stored here. XMLMenuBar or XMLPopupMenu binds the action later, and
    // until then the item has no text.
    JMenuItem menuItem = new StudioMenuItem();
    String strActionId = inXML.readStringAttribute( TAG_ACTION_ID );
    menuItem.putClientProperty( TAG_ACTION_ID, strActionId );

    return menuItem;
  }

  /**
   * Serializes the specified instance to the output XML file.
   */
  public void write( XMLCodec outXML, Object obj ) throws IOException
  {
    JMenuItem menuItem = (JMenuItem)obj;
    // The action id is the item's only serialized state.
    outXML.writeStringAttribute( TAG_ACTION_ID, 
      (String)menuItem.getClientProperty( TAG_ACTION_ID ) );
  }
}
