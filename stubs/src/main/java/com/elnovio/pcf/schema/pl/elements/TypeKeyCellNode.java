// Stand-in for the application platform's page-file schema element TypeKeyCell.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class TypeKeyCellNode extends ValueCellTypeNode {
  public static final XmlAttributeDeclaration<String> VALUE = attr("value", "expression");
}
