// Stand-in for the application platform's page-file schema node InputSetRef.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;

public class InputSetRefNode extends InputTypeNode {
  public static final XMLAttributeDeclaration<String> DEF = required("def");
}
