// Stand-in for the application platform's page-file schema node ValueCellType.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;

public class ValueCellTypeNode extends CellTypeNode {
  public static final XMLAttributeDeclaration<String> USE_HEADER_STYLE = attr("useHeaderStyle");
  public static final XMLAttributeDeclaration<String> VALUE = attr("value");
}
