// Stand-in for the application platform's page-file schema node ExitPoint.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;

public class ExitPointNode extends AbstractTopElementNode {
  public static final XMLAttributeDeclaration<String> URL = attr("url");
}
