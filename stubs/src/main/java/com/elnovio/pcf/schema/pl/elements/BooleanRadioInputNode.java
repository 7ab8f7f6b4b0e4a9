// Stand-in for the application platform's page-file schema element BooleanRadioInput.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class BooleanRadioInputNode extends ValueInputTypeNode {
  public static final XmlAttributeDeclaration<String> FALSE_LABEL = attr("falseLabel", "expression");
  public static final XmlAttributeDeclaration<String> STACKED = attr("stacked", null);
  public static final XmlAttributeDeclaration<String> TRUE_LABEL = attr("trueLabel", "expression");
}
