// Stand-in for the application platform's page-file schema node CellType.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLChildElementDeclaration;

public class CellTypeNode extends AbstractCellNode {
  public static final XMLChildElementDeclaration<ColumnFooterNode> COLUMN_FOOTER = child("ColumnFooter", ColumnFooterNode.class);
  public static final XMLChildElementDeclaration<ColumnHeaderNode> COLUMN_HEADER = child("ColumnHeader", ColumnHeaderNode.class);
}
