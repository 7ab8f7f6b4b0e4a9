// Stand-in for the application platform's page-file schema node ButtonCell.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;

public class ButtonCellNode extends CellNode {
  public static final XMLAttributeDeclaration<String> VALUE = attr("value");
}
