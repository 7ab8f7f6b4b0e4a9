// Stand-in for the application platform's typelist schema node (not the real platform).
package com.elnovio.commons.metadata.schema.typelists2;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

public class IncludeNode extends InternallyDefinedNodeBase {
  public static final XMLAttributeDeclaration CODE = XMLNodeMetadataBuilder.attribute("code", String.class).build();

  public String getDefaultElementName() {
    return "include";
  }

  public String getCode() {
    return getAttributeValue(CODE);
  }

  public void setCode(String value) {
    setAttributeValue(CODE, value);
  }
}
