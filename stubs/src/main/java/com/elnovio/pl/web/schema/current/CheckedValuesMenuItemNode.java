// Stand-in for the application platform's page-file schema node CheckedValuesMenuItem.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;

public class CheckedValuesMenuItemNode extends MenuItemNode {
  public static final XMLAttributeDeclaration<String> LABEL = attr("label");
}
