// Stand-in for the application platform's page-file schema element ColumnFooter.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlChildElementDeclaration;

public class ColumnFooterNode extends WidgetBaseNode {
  public static final XmlChildElementDeclaration<TextCellNode> TEXT_CELL = child(TextCellNode.class);
}
