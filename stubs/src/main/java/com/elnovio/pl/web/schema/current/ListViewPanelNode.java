// Stand-in for the application platform's page-file schema node ListViewPanel.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLChildListDeclaration;

public class ListViewPanelNode extends AbstractPanelDefNode {
  public static final XMLChildListDeclaration<RequireNode> REQUIRES = list("Require", RequireNode.class);
  public static final XMLChildListDeclaration<RowIteratorNode> ROW_ITERATORS = list("RowIterator", RowIteratorNode.class);
}
