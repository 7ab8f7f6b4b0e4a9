// Stand-in for the application platform's page-file schema element TextCell.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class TextCellNode extends ValueCellTypeNode {
  public static final XmlAttributeDeclaration<String> FORMAT_TYPE = attr("formatType", null);
}
