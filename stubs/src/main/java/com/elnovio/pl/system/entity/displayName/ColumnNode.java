// Stand-in for the application platform's entity display name configuration node (not the real platform).
package com.elnovio.pl.system.entity.displayName;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

public class ColumnNode extends PLXMLNode {
  public static final XMLAttributeDeclaration NAME = XMLNodeMetadataBuilder.attribute("name", String.class).build();
  public static final XMLAttributeDeclaration BEANPATH = XMLNodeMetadataBuilder.attribute("beanPath", String.class).build();
  public static final XMLAttributeDeclaration SORTBEANPATH = XMLNodeMetadataBuilder.attribute("sortBeanPath", String.class).build();
  public static final XMLAttributeDeclaration SORTORDER = XMLNodeMetadataBuilder.attribute("sortOrder", String.class).build();
  public static final XMLAttributeDeclaration DISPLAYNAME = XMLNodeMetadataBuilder.attribute("displayName", Boolean.class).build();

  public String getDefaultElementName() {
    return "Column";
  }
}
