// Stand-in for the application platform's data model schema node (not the real platform).
package com.elnovio.commons.metadata.schema.dm2;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

public abstract class LinkNodeBase extends PLXMLNode {
  public static final XMLAttributeDeclaration NAME = XMLNodeMetadataBuilder.attribute("name", String.class).build();
  public static final XMLAttributeDeclaration FKENTITY = XMLNodeMetadataBuilder.attribute("fkentity", String.class).build();
  public static final XMLAttributeDeclaration DESC = XMLNodeMetadataBuilder.attribute("desc", String.class).build();
  public static final XMLAttributeDeclaration NULLOK = XMLNodeMetadataBuilder.attribute("nullok", Boolean.class).build();
  public static final XMLAttributeDeclaration OWNER = XMLNodeMetadataBuilder.attribute("owner", Boolean.class).build();

  public String getName() {
    return getAttributeValue(NAME);
  }

  public void setName(String value) {
    setAttributeValue(NAME, value);
  }
}
