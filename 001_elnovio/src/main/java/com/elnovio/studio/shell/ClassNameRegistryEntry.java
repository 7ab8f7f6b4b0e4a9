package com.elnovio.studio.shell;

import com.elnovio.util.xml.IXMLSerializable;
import com.elnovio.util.xml.XMLCodec;

import java.io.IOException;

/**
 * The entry in the IServerRegistry for contributions to the type system registered
 * based on the class name.
 *
 */
public class ClassNameRegistryEntry implements IXMLSerializable {
  public static final String
      XSI_TYPE = "ClassName";
  private String _strClassName;

  /** Empty ctor for deserialization.**/
  public ClassNameRegistryEntry() {
  }

  /**
   * Ctor for building typical ClassNameData entries
   *
   * @param strClassName the non-null class name entry
   */
  public ClassNameRegistryEntry(String strClassName) {
    // Trimmed here and on read, so surrounding whitespace never reaches getClassName; a null name
    // throws NullPointerException here.
    _strClassName = strClassName.trim();
  }

  /** Always ClassNameRegistryEntry.XSI_TYPE **/
  public String getXSIType() {
    return XSI_TYPE;
  }

  /** The class name held by this entry **/
  public String getClassName() {
    return _strClassName;
  }

  /** Standard read impl **/
  public Object read(XMLCodec inXML) throws IOException {
    _strClassName = inXML.readStringElement(inXML.getCurrentElement());
    _strClassName = _strClassName.trim();
    return this;
  }

  /** Standard write impl **/
  public void write(XMLCodec outXML, Object obj) throws IOException {
    // Written as held, which is already trimmed.
    outXML.writeElementValue(outXML.getCurrentElement(), _strClassName);
  }

}
