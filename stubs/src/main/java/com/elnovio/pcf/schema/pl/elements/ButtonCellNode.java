// Stand-in for the application platform's page-file schema element ButtonCell.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class ButtonCellNode extends ValueCellTypeNode {
  public static final XmlAttributeDeclaration<String> ID = required("id", null);
  public static final XmlAttributeDeclaration<String> VALUE = attr("value", "expression");
}
