// Stand-in for the application platform's page-file schema element AddressBookContactCell.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class AddressBookContactCellNode extends ValueCellTypeNode {
  public static final XmlAttributeDeclaration<String> VALUE = attr("value", "expression");
}
