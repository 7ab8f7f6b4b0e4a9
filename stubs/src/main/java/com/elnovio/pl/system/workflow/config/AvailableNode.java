// Stand-in for the application platform's workflow configuration node (not the real platform).
package com.elnovio.pl.system.workflow.config;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

public class AvailableNode extends PLXMLNode {
  public static final XMLAttributeDeclaration TEST = XMLNodeMetadataBuilder.attribute("test", String.class).build();

  public String getDefaultElementName() {
    return "Available";
  }
}
