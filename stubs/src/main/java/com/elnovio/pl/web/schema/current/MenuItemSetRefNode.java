// Stand-in for the application platform's page-file schema node MenuItemSetRef.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;

public class MenuItemSetRefNode extends AbstractMenuElementNode {
  public static final XMLAttributeDeclaration<String> DEF = required("def");
}
