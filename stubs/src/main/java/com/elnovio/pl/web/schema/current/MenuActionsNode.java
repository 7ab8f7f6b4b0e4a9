// Stand-in for the application platform's page-file schema node MenuActions.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;

public class MenuActionsNode extends AbstractTopElementNode {
  public static final XMLAttributeDeclaration<String> ID = required("id");
}
