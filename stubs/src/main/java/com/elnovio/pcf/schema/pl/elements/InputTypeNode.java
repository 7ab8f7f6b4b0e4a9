// Stand-in for the application platform's page-file schema element InputType.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public abstract class InputTypeNode extends AbstractInputNode {
  public static final XmlAttributeDeclaration<String> BOLD_LABEL = attr("boldLabel", "expression");
  public static final XmlAttributeDeclaration<String> LABEL = attr("label", "expression");
}
