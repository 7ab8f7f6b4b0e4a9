// Stand-in for the application platform's page-file schema node TextCell.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;

public class TextCellNode extends CellNode {
  public static final XMLAttributeDeclaration<String> FORMAT_TYPE = attr("formatType");
}
