/*
 * XML codec for a ten-column toolbar text field, kept at its preferred size, with an action id and
 * an editable flag. XMLToolbar later connects the field with the TextFieldAction named by the id.
 */
package com.elnovio.studio.util.toolbars;

import com.elnovio.util.xml.IXMLSerializable;
import com.elnovio.util.xml.XMLCodec;

import java.awt.Dimension;
import java.io.IOException;

import javax.swing.JTextField;

public class XMLToolbarTextField implements IXMLSerializable
{
  public static final String XSI_TYPE = "ToolbarTextField";

  public static final String TAG_ACTION_ID = "action-id";
  public static final String TAG_EDITABLE = "editable";

  public String getXSIType()
  {
    return XSI_TYPE;
  }

  public Object read( XMLCodec inXML ) throws IOException
  {
    // Pinning minimum and maximum to the preferred width of 10 columns keeps the field from
    // stretching across the toolbar.
    JTextField field = new JTextField( 10 )
    {
      @Override
      public Dimension getMaximumSize()
      {
        return getPreferredSize();
      }

      @Override
      public Dimension getMinimumSize()
      {
        return getPreferredSize();
      }
    };
    String strActionId = inXML.readStringAttribute( TAG_ACTION_ID );
    field.putClientProperty( TAG_ACTION_ID, strActionId );
    // The editable attribute may be missing. A failed read is ignored, and the field keeps
    // JTextField's default, which is editable.
    try
    {
      boolean editable = inXML.readBooleanAttribute( TAG_EDITABLE );
      field.setEditable( editable );
    }
    catch( IOException e )
    {
      // ignore
    }

    return field;
  }

  public void write( XMLCodec outXML, Object obj ) throws IOException
  {
    JTextField field = (JTextField)obj;
    outXML.writeStringAttribute( TAG_ACTION_ID, (String)field.getClientProperty( TAG_ACTION_ID ) );
    // The flag is always written, so a saved field always comes back with an explicit editable
    // value.
    outXML.writeBooleanAttribute( TAG_EDITABLE, field.isEditable() );
  }
}
