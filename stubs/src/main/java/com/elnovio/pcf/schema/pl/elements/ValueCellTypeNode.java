// Stand-in for the application platform's page-file schema element ValueCellType.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public abstract class ValueCellTypeNode extends CellTypeNode implements ValueAttributes {
  public static final XmlAttributeDeclaration<String> COLSPAN = attr("colspan", null);
  public static final XmlAttributeDeclaration<String> FORMAT_TYPE = attr("formatType", null);
  public static final XmlAttributeDeclaration<String> LABEL = attr("label", "expression");
  public static final XmlAttributeDeclaration<String> VALUE = attr("value", "expression");
}
