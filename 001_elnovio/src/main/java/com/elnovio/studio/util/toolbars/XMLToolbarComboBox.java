/*
 * XML codec for a toolbar combo box. It holds the box to its preferred size and keeps its action
 * id and editable state. XMLToolbar later connects the combo box and its ComboBoxAction using the
 * stored action id.
 */
package com.elnovio.studio.util.toolbars;

import com.elnovio.util.xml.IXMLSerializable;
import com.elnovio.util.xml.XMLCodec;

import java.awt.Dimension;
import java.io.IOException;

import javax.swing.JComboBox;

public class XMLToolbarComboBox implements IXMLSerializable
{
  public static final String XSI_TYPE = "ToolbarComboBox";

  public static final String TAG_ACTION_ID = "action-id";
  public static final String TAG_EDITABLE = "editable";

  public String getXSIType()
  {
    return XSI_TYPE;
  }

  public Object read( XMLCodec inXML ) throws IOException
  {
    JComboBox button = new JComboBox()
    {
      // Minimum and maximum both return the preferred size, so a stretching layout such as
      // BoxLayout never widens or squashes the box.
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
    button.putClientProperty( TAG_ACTION_ID, strActionId );
    // The call passes false as the default, used when the attribute is missing.
    boolean editable = inXML.readBooleanAttribute( TAG_EDITABLE, false );
    button.setEditable( editable );

    return button;
  }

  public void write( XMLCodec outXML, Object obj ) throws IOException
  {
    JComboBox comboBox = (JComboBox)obj;
    outXML.writeStringAttribute( TAG_ACTION_ID, (String)comboBox.getClientProperty( TAG_ACTION_ID ) );
    outXML.writeBooleanAttribute( TAG_EDITABLE, comboBox.isEditable() );
  }
}
