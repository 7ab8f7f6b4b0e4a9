// Stand-in for the application platform's workflow configuration node (not the real platform).
package com.elnovio.pl.system.workflow.config;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

public class GoNode extends BranchNode {
  public static final XMLAttributeDeclaration IF = XMLNodeMetadataBuilder.attribute("if", String.class).build();

  public String getDefaultElementName() {
    return "Go";
  }

  public BranchType getType() {
    return BranchType.GO;
  }
}
