// Stand-in for the application platform's page-file schema node Input.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;

public class InputNode extends InputTypeNode {
  public static final XMLAttributeDeclaration<String> FORMAT_TYPE = attr("formatType");
  public static final XMLAttributeDeclaration<String> VALUE = attr("value");
}
