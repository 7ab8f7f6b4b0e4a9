// Stand-in for the application platform's page-file schema element RangeCell.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class RangeCellNode extends ValueCellTypeNode {
  public static final XmlAttributeDeclaration<String> VALUE = attr("value", "expression");
}
