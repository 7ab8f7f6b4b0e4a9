// Stand-in for the application platform's page-file schema element UserInput.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class UserInputNode extends ValueInputTypeNode {
  public static final XmlAttributeDeclaration<String> VALUE = attr("value", "expression");
}
