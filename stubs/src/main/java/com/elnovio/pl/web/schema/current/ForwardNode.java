// Stand-in for the application platform's page-file schema node Forward.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;

public class ForwardNode extends AbstractTopElementNode {
  public static final XMLAttributeDeclaration<String> ACTION = attr("action");
}
