// Stand-in for the application platform's workflow configuration node (not the real platform).
package com.elnovio.pl.system.workflow.config;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

public class SymbolNode extends PLXMLNode {
  public static final XMLAttributeDeclaration NAME = XMLNodeMetadataBuilder.attribute("name", String.class).build();
  public static final XMLAttributeDeclaration TYPE = XMLNodeMetadataBuilder.attribute("type", String.class).build();
  public static final XMLAttributeDeclaration VALUE = XMLNodeMetadataBuilder.attribute("value", String.class).build();

  public String getDefaultElementName() {
    return "Symbol";
  }

  public String getName() {
    return getAttributeValue(NAME);
  }

  public void setName(String value) {
    setAttributeValue(NAME, value);
  }

  public String getStringType() {
    return getAttributeValue(TYPE);
  }

  public void setType(String type) {
    setAttributeValue(TYPE, type);
  }

  public String getStringValue() {
    return getAttributeValue(VALUE);
  }

  public void setValue(String value) {
    setAttributeValue(VALUE, value);
  }
}
