// Stand-in for the application platform's page-file schema element IteratorButtons.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class IteratorButtonsNode extends WidgetBaseNode {
  public static final XmlAttributeDeclaration<String> ADD_LABEL = attr("addLabel", "expression");
  public static final XmlAttributeDeclaration<String> REMOVE_LABEL = attr("removeLabel", "expression");
}
