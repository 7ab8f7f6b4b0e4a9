// Stand-in for the application platform's page-file schema node ListViewInput.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;

public class ListViewInputNode extends InputTypeNode {
  public static final XMLAttributeDeclaration<String> BOLD_LABEL = attr("boldLabel");
  public static final XMLAttributeDeclaration<String> DEF = required("def");
  public static final XMLAttributeDeclaration<String> LABEL = attr("label");
  public static final XMLAttributeDeclaration<String> LABEL_ABOVE = attr("labelAbove");
}
