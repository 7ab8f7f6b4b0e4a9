/*
 * XML codec for a static toolbar label that saves only its text. It has no action id, so
 * XMLToolbar adds it without wiring an action.
 */
package com.elnovio.studio.util.toolbars;

import com.elnovio.util.xml.IXMLSerializable;
import com.elnovio.util.xml.XMLCodec;

import java.io.IOException;

import javax.swing.JLabel;

public class XMLToolbarLabel implements IXMLSerializable
{
  public static final String XSI_TYPE = "ToolbarLabel";

  public static final String TAG_TEXT = "text";

  public String getXSIType()
  {
    return XSI_TYPE;
  }

  public Object read( XMLCodec inXML ) throws IOException
  {
    JLabel label = new JLabel();
    label.setText( inXML.readStringAttribute( TAG_TEXT ) );
    return label;
  }

  public void write( XMLCodec outXML, Object obj ) throws IOException
  {
    JLabel label = (JLabel)obj;
    outXML.writeStringAttribute( TAG_TEXT, label.getText() );
  }
}
