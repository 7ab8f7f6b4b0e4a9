// Stand-in for the application platform's page-file schema node Page.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;

public class PageNode extends AbstractTopElementNode {
  public static final XMLChildListDeclaration<LocationEntryPointNode> LOCATION_ENTRY_POINTS = list("LocationEntryPoint", LocationEntryPointNode.class);
  public static final XMLChildElementDeclaration<ScreenNode> SCREEN = child("Screen", ScreenNode.class);
  public static final XMLAttributeDeclaration<String> TITLE = attr("title");
  public static final XMLChildListDeclaration<VariableNode> VARIABLES = list("Variable", VariableNode.class);
}
