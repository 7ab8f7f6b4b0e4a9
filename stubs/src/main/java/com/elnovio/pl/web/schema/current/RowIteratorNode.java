// Stand-in for the application platform's page-file schema node RowIterator.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLChildListDeclaration;

public class RowIteratorNode extends AbstractIteratorNode {
  public static final XMLChildListDeclaration<IteratorSortNode> ITERATOR_SORTS = list("IteratorSort", IteratorSortNode.class);
  public static final XMLChildListDeclaration<RowNode> ROWS = list("Row", RowNode.class);
  public static final XMLChildListDeclaration<ToolbarFlagNode> TOOLBAR_FLAGS = list("ToolbarFlag", ToolbarFlagNode.class);
}
