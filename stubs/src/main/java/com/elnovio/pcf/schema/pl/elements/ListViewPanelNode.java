// Stand-in for the application platform's page-file schema element ListViewPanel.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlChildListDeclaration;

public class ListViewPanelNode extends AbstractPanelDefNode {
  public static final XmlChildListDeclaration<RequireNode> REQUIRES = list(RequireNode.class);
  public static final XmlChildListDeclaration<RowIteratorNode> ROW_ITERATORS = list(RowIteratorNode.class);
}
