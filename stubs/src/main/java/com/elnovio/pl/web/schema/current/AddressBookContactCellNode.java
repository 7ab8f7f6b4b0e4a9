// Stand-in for the application platform's page-file schema node AddressBookContactCell.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;

public class AddressBookContactCellNode extends CellNode {
  public static final XMLAttributeDeclaration<String> VALUE = attr("value");
}
