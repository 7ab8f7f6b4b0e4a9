// Stand-in for the application platform's page-file quick-jump command that goes to a fixed location.
package com.elnovio.pl.web.navigator;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

public class StaticNavigationCommandRef extends QuickJumpCommandRef {
  public static final XMLAttributeDeclaration<String> COMMAND_TARGET = XMLNodeMetadataBuilder.attribute("commandTarget", String.class).build();
  public static final XMLAttributeDeclaration<String> COMMAND_ARGS = XMLNodeMetadataBuilder.attribute("commandArgs", String.class).build();

  public String getDefaultElementName() {
    return "StaticNavigationCommandRef";
  }
}
