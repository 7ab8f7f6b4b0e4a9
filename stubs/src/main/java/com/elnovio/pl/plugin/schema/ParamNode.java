// Stand-in for the application platform's plugin registry schema node (not the real platform).
package com.elnovio.pl.plugin.schema;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

public class ParamNode extends PLXMLNode {
  public static final XMLAttributeDeclaration NAME = XMLNodeMetadataBuilder.attribute("name", String.class).build();
  public static final XMLAttributeDeclaration VALUE = XMLNodeMetadataBuilder.attribute("value", String.class).build();
  public static final XMLAttributeDeclaration ENV = XMLNodeMetadataBuilder.attribute("env", String.class).build();
  public static final XMLAttributeDeclaration SERVER = XMLNodeMetadataBuilder.attribute("server", String.class).build();

  public String getDefaultElementName() {
    return "param";
  }

  public String getName() {
    return getAttributeValue(NAME);
  }

  public void setName(String value) {
    setAttributeValue(NAME, value);
  }

  public String getValue() {
    return getAttributeValue(VALUE);
  }

  public void setValue(String value) {
    setAttributeValue(VALUE, value);
  }
}
