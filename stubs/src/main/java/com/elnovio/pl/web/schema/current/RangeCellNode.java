// Stand-in for the application platform's page-file schema node RangeCell.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;

public class RangeCellNode extends CellNode {
  public static final XMLAttributeDeclaration<String> VALUE = attr("value");
}
