// Stand-in for the application platform's page-file schema node Cell.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;

public class CellNode extends ValueCellTypeNode {
  public static final XMLAttributeDeclaration<String> COLSPAN = attr("colspan");
  public static final XMLAttributeDeclaration<String> FOOTER_LABEL = attr("footerLabel");
  public static final XMLAttributeDeclaration<String> FORMAT_TYPE = attr("formatType");
  public static final XMLAttributeDeclaration<String> LABEL = attr("label");
}
