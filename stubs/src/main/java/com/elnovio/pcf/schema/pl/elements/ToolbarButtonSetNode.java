// Stand-in for the application platform's page-file schema element ToolbarButtonSet.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlChildListDeclaration;

public class ToolbarButtonSetNode extends AbstractPanelDefNode {
  public static final XmlChildListDeclaration<ReferencedIteratorNode> REFERENCED_ITERATORS = list(ReferencedIteratorNode.class);
  public static final XmlChildListDeclaration<ReferencedRowTreeNode> REFERENCED_ROWTREES = list(ReferencedRowTreeNode.class);
}
