// Stand-in for the application platform's data model schema node (not the real platform).
package com.elnovio.commons.metadata.schema.dm2;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

public class ExternalExtensionNode extends PLXMLNode {
  public static final XMLAttributeDeclaration ENTITY_NAME = XMLNodeMetadataBuilder.attribute("entityName", String.class).build();

  public String getDefaultElementName() {
    return "extension";
  }
}
