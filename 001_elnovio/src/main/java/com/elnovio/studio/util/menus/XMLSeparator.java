package com.elnovio.studio.util.menus;

import com.elnovio.util.xml.IXMLSerializable;
import com.elnovio.util.xml.XMLCodec;

import java.io.IOException;

import javax.swing.JSeparator;

/**
 * Handles deserialization and serialization of a menu separator.
 */
public class XMLSeparator implements IXMLSerializable
{
  public static final String XSI_TYPE = "Separator";

  public String getXSIType()
  {
    return XSI_TYPE;
  }

  /**
   * Returns a new instance configured according to the input XML file.
   */
  public Object read( XMLCodec inXML ) throws IOException
  {
    // A separator has no attributes, so every separator read is identical.
    return new JSeparator();
  }

  /**
   * Serializes the specified instance to the output XML file.
   */
  public void write( XMLCodec outXML, Object obj ) throws IOException
  {
  }
}
