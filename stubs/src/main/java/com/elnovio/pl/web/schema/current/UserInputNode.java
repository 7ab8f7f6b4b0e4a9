// Stand-in for the application platform's page-file schema node UserInput.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;

public class UserInputNode extends InputNode {
  public static final XMLAttributeDeclaration<String> VALUE = attr("value");
}
