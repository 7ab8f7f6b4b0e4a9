// Stand-in for the application platform's workflow configuration node (not the real platform).
package com.elnovio.pl.system.workflow.config;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

public class EventNode extends PLXMLNode {
  public static final XMLAttributeDeclaration NAME = XMLNodeMetadataBuilder.attribute("name", String.class).build();
  public static final XMLAttributeDeclaration ENTITY = XMLNodeMetadataBuilder.attribute("entity", String.class).build();

  public String getDefaultElementName() {
    return "Event";
  }

  public String getName() {
    return getAttributeValue(NAME);
  }

  public void setName(String value) {
    setAttributeValue(NAME, value);
  }

  public String getEntity() {
    return getAttributeValue(ENTITY);
  }

  public void setEntity(String value) {
    setAttributeValue(ENTITY, value);
  }
}
