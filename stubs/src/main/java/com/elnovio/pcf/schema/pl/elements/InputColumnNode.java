// Stand-in for the application platform's page-file schema element InputColumn.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlChildListDeclaration;

public class InputColumnNode extends WidgetBaseNode {
  public static final XmlChildListDeclaration<AbstractInputNode> INPUTS = list(AbstractInputNode.class);
}
