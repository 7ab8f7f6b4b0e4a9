// Stand-in for the application platform's page-file quick-jump configuration (document element of config/web/quickjump.xml).
package com.elnovio.pl.web.navigator;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

public class QuickJumpConfigFile extends PLXMLNode {
  public static final XMLChildListDeclaration<QuickJumpCommandRef> COMMANDS = XMLNodeMetadataBuilder.childList("QuickJumpCommandRef", QuickJumpCommandRef.class).build();

  public String getDefaultElementName() {
    return "QuickJumpConfig";
  }
}
