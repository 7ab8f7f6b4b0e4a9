// Stand-in for the application platform's page-file schema element CellType.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.simplexmlschema.decl.XmlChildElementDeclaration;

public abstract class CellTypeNode extends AbstractCellNode {
  public static final XmlChildElementDeclaration<ColumnFooterNode> COLUMN_FOOTER = child(ColumnFooterNode.class);
  public static final XmlAttributeDeclaration<String> FOOTER_LABEL = attr("footerLabel", "expression");
}
