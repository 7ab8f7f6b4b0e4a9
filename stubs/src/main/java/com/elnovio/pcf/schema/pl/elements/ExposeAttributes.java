// Stand-in for the application platform's page-file schema attribute group ExposeAttributes.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlChildListDeclaration;

public interface ExposeAttributes {
  XmlChildListDeclaration<ExposeNode> EXPOSES = new XmlChildListDeclaration<ExposeNode>(ExposeNode.class);
  XmlChildListDeclaration<ExposeIteratorNode> EXPOSE_ITERATORS = new XmlChildListDeclaration<ExposeIteratorNode>(ExposeIteratorNode.class);
  XmlChildListDeclaration<ExposeRowTreeNode> EXPOSE_ROWTREES = new XmlChildListDeclaration<ExposeRowTreeNode>(ExposeRowTreeNode.class);
}
