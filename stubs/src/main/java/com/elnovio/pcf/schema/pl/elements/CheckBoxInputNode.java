// Stand-in for the application platform's page-file schema element CheckBoxInput.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class CheckBoxInputNode extends ValueInputTypeNode {
  public static final XmlAttributeDeclaration<String> VALUE_LABEL = attr("valueLabel", "expression");
}
