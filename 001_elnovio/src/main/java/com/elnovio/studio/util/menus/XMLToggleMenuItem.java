package com.elnovio.studio.util.menus;

import com.elnovio.util.xml.IXMLSerializable;
import com.elnovio.util.xml.XMLCodec;

import java.io.IOException;

import javax.swing.Action;

/**
 * Handles deserialization and serialization of a toggle menu item
 * based on a JCheckBoxMenuItem.
 */
public class XMLToggleMenuItem implements IXMLSerializable
{
  /**
   * TAG_ACTION_ID must stay equal to XMLMenuItem.TAG_ACTION_ID, because the binding code reads
   * toggle items' ids through that constant.
   */
  public static final String XSI_TYPE = "ToggleMenuItem";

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
    StudioCheckBoxMenuItem menuItem =
        new StudioCheckBoxMenuItem()
        {
          /**
           * Do not configure tooltip according to action.
           */
          protected void configurePropertiesFromAction( Action a )
          {
            // The tooltip is cleared after the super call, which may set one from the action.
            super.configurePropertiesFromAction( a );
            setToolTipText( null );
          }
        };
    String strActionId = inXML.readStringAttribute( TAG_ACTION_ID );
    // The action is bound later from this client property by XMLMenuBar or XMLPopupMenu.
    menuItem.putClientProperty( TAG_ACTION_ID, strActionId );

    return menuItem;
  }

  /**
   * Serializes the specified instance to the output XML file.
   */
  public void write( XMLCodec outXML, Object obj ) throws IOException
  {
    // Only StudioCheckBoxMenuItem instances can be written. Any other type throws
    // ClassCastException.
    StudioCheckBoxMenuItem menuItem = (StudioCheckBoxMenuItem)obj;
    outXML.writeStringAttribute( TAG_ACTION_ID,
      (String)menuItem.getClientProperty( TAG_ACTION_ID ) );
  }
}
