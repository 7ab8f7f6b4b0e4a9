// Stand-in for the application platform's page-file schema element ValueInputType.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public abstract class ValueInputTypeNode extends InputTypeNode implements ValueAttributes {
  public static final XmlAttributeDeclaration<String> FORMAT_TYPE = attr("formatType", null);
  public static final XmlAttributeDeclaration<String> VALUE = attr("value", "expression");
}
