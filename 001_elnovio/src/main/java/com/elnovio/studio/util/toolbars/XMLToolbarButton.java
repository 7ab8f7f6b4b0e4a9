/*
 * XML codec for an ordinary toolbar push button. read creates an XPToolBarButton and stores the
 * action-id, has-text, has-mnemonic and separator attributes as client properties; XMLToolbar
 * later binds the action and adds any separator. write writes the same four properties back,
 * casting the three flags to Integer, so code that changes them must store Integers.
 */
package com.elnovio.studio.util.toolbars;

import com.elnovio.studio.util.XPToolBarButton;
import com.elnovio.util.xml.IXMLSerializable;
import com.elnovio.util.xml.XMLCodec;

import java.io.IOException;

public class XMLToolbarButton implements IXMLSerializable
{
  public static final String XSI_TYPE = "ToolbarButton";

  public static final String TAG_ACTION_ID = "action-id";
  public static final String TAG_HAS_TEXT = "has-text";
  public static final String TAG_HAS_MNEMONIC = "has-mnemonic";
  public static final String TAG_SEPARATOR = "separator";

  public String getXSIType()
  {
    return XSI_TYPE;
  }

  public Object read( XMLCodec inXML ) throws IOException
  {
    XPToolBarButton button = new XPToolBarButton();
    // Only the id is kept here; the action itself is looked up and set by XMLToolbar once the
    // whole toolbar is read.
    String strActionId = inXML.readStringAttribute( TAG_ACTION_ID );
    button.putClientProperty( TAG_ACTION_ID, strActionId );
    button.putClientProperty( TAG_HAS_TEXT, inXML.readIntegerAttribute( TAG_HAS_TEXT ) );
    button.putClientProperty( TAG_HAS_MNEMONIC, inXML.readIntegerAttribute( TAG_HAS_MNEMONIC ) );
    button.putClientProperty( TAG_SEPARATOR, inXML.readIntegerAttribute( TAG_SEPARATOR ) );

    return button;
  }

  public void write( XMLCodec outXML, Object obj ) throws IOException
  {
    XPToolBarButton button = (XPToolBarButton)obj;
    outXML.writeStringAttribute( TAG_ACTION_ID, (String)button.getClientProperty( TAG_ACTION_ID ) );
    outXML.writeIntegerAttribute( TAG_HAS_TEXT, (Integer)button.getClientProperty( TAG_HAS_TEXT ) );
    outXML.writeIntegerAttribute( TAG_HAS_MNEMONIC, (Integer)button.getClientProperty( TAG_HAS_MNEMONIC ) );
    outXML.writeIntegerAttribute( TAG_SEPARATOR, (Integer)button.getClientProperty( TAG_SEPARATOR ) );
  }
}
