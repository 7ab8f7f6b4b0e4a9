/*
 * XML codec for a toggle toolbar button. The attributes are kept only as client properties on a
 * new ToggleToolBarButton, and XMLToolbar acts on them later: action-id picks the action,
 * button-group groups the button with others of the same name, and a separator value adds a gap
 * after it. write casts those same properties back, so has-text and separator must be Integers.
 */
package com.elnovio.studio.util.toolbars;

import com.elnovio.studio.util.ToggleToolBarButton;
import com.elnovio.util.xml.IXMLSerializable;
import com.elnovio.util.xml.XMLCodec;

import java.io.IOException;

public class XMLToggleToolbarButton implements IXMLSerializable
{
  public static final String XSI_TYPE = "ToggleToolbarButton";

  public static final String TAG_ACTION_ID = "action-id";
  public static final String TAG_BUTTON_GROUP = "button-group";
  public static final String TAG_HAS_TEXT = "has-text";
  public static final String TAG_HAS_MNEMONIC = "has-mnemonic";
  public static final String TAG_SEPARATOR = "separator";

  public String getXSIType()
  {
    return XSI_TYPE;
  }

  public Object read( XMLCodec inXML ) throws IOException
  {
    ToggleToolBarButton button = new ToggleToolBarButton();
    button.putClientProperty( TAG_ACTION_ID, inXML.readStringAttribute( TAG_ACTION_ID ) );
    // The group name is the value that XMLToolbar reads to put every button with this name into
    // one ButtonGroup.
    button.putClientProperty( TAG_BUTTON_GROUP, inXML.readStringAttribute( TAG_BUTTON_GROUP ) );
    button.putClientProperty( TAG_HAS_TEXT, inXML.readIntegerAttribute( TAG_HAS_TEXT ) );
    button.putClientProperty( TAG_SEPARATOR, inXML.readIntegerAttribute( TAG_SEPARATOR ) );

    return button;
  }

  public void write( XMLCodec outXML, Object obj ) throws IOException
  {
    ToggleToolBarButton button = (ToggleToolBarButton)obj;
    outXML.writeStringAttribute( TAG_ACTION_ID, (String)button.getClientProperty( TAG_ACTION_ID ) );
    outXML.writeStringAttribute( TAG_BUTTON_GROUP, (String)button.getClientProperty( TAG_BUTTON_GROUP ) );
    outXML.writeIntegerAttribute( TAG_HAS_TEXT, (Integer)button.getClientProperty( TAG_HAS_TEXT ) );
    outXML.writeIntegerAttribute( TAG_SEPARATOR, (Integer)button.getClientProperty( TAG_SEPARATOR ) );
  }
}
