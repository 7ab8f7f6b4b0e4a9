// Stand-in for the application platform's page-file quick-jump command that goes to a location with a symbol of the current page.
package com.elnovio.pl.web.navigator;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

public class ContextualNavigationCommandRef extends StaticNavigationCommandRef {
  public static final XMLAttributeDeclaration<String> SYMBOL_NAME = XMLNodeMetadataBuilder.attribute("symbolName", String.class).build();
  public static final XMLAttributeDeclaration<String> SYMBOL_TYPE = XMLNodeMetadataBuilder.attribute("symbolType", String.class).build();

  public String getDefaultElementName() {
    return "ContextualNavigationCommandRef";
  }
}
