// Stand-in for the application platform's page-file schema node EntryPoint.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;

public class EntryPointNode extends AbstractTopElementNode {
  public static final XMLAttributeDeclaration<String> LOCATION = attr("location");
}
