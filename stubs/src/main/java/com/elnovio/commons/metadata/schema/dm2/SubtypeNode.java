// Stand-in for the application platform's data model schema node (not the real platform).
package com.elnovio.commons.metadata.schema.dm2;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

public class SubtypeNode extends PLXMLNode {
  public static final XMLAttributeDeclaration ENTITY = XMLNodeMetadataBuilder.attribute("entity", String.class).build();
  public static final XMLAttributeDeclaration SUPERTYPE = XMLNodeMetadataBuilder.attribute("supertype", String.class).build();
  public static final XMLAttributeDeclaration DESC = XMLNodeMetadataBuilder.attribute("desc", String.class).build();
  public static final XMLChildListDeclaration<ForeignKeyNode> FOREIGNKEYS = XMLNodeMetadataBuilder.childList("foreignkey", ForeignKeyNode.class).build();

  public String getDefaultElementName() {
    return "subtype";
  }
}
