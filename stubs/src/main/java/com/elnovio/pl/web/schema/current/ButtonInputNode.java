// Stand-in for the application platform's page-file schema node ButtonInput.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;

public class ButtonInputNode extends InputNode {
  public static final XMLAttributeDeclaration<String> ID = required("id");
  public static final XMLAttributeDeclaration<String> SHORTCUT = attr("shortcut");
}
