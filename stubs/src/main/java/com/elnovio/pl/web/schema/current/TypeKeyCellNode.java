// Stand-in for the application platform's page-file schema node TypeKeyCell.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;

public class TypeKeyCellNode extends CellNode {
  public static final XMLAttributeDeclaration<String> VALUE = attr("value");
}
