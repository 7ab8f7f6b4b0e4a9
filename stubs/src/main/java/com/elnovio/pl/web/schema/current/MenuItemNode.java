// Stand-in for the application platform's page-file schema node MenuItem.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;

public class MenuItemNode extends AbstractMenuElementNode {
  public static final XMLAttributeDeclaration<String> LABEL = attr("label");
}
