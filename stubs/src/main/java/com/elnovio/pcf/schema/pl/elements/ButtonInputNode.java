// Stand-in for the application platform's page-file schema element ButtonInput.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class ButtonInputNode extends ValueInputTypeNode {
  public static final XmlAttributeDeclaration<String> ID = required("id", null);
  public static final XmlAttributeDeclaration<String> SHORTCUT = attr("shortcut", null);
  public static final XmlAttributeDeclaration<String> VALUE = attr("value", "expression");
}
