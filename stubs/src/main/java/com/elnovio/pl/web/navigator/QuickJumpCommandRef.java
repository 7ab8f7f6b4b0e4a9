// Stand-in for the application platform's page-file quick-jump command bound to a command class.
package com.elnovio.pl.web.navigator;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

public class QuickJumpCommandRef extends PLXMLNode {
  public static final XMLAttributeDeclaration<String> COMMAND_NAME = XMLNodeMetadataBuilder.attribute("commandName", String.class).required().build();
  public static final XMLAttributeDeclaration<String> COMMAND_CLASS = XMLNodeMetadataBuilder.attribute("commandClass", String.class).build();

  public String getDefaultElementName() {
    return "QuickJumpCommandRef";
  }
}
