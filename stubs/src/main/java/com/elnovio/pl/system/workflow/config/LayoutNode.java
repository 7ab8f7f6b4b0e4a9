// Stand-in for the application platform's workflow configuration node (not the real platform).
package com.elnovio.pl.system.workflow.config;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

public class LayoutNode extends PLXMLNode {
  public static final XMLChildListDeclaration<ArrowUINode> ARROWS = XMLNodeMetadataBuilder.childList("ArrowUI", ArrowUINode.class).build();

  public String getDefaultElementName() {
    return "Layout";
  }

  public void removeArrow(ArrowUINode arrow) {
    removeChildElement(arrow);
  }
}
