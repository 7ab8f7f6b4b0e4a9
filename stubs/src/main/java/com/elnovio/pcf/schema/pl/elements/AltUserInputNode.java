// Stand-in for the application platform's page-file schema element AltUserInput.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class AltUserInputNode extends ValueInputTypeNode {
  public static final XmlAttributeDeclaration<String> VALUE = attr("value", "expression");
}
