// Stand-in for the application platform's page-file schema element RangeInputBase.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public abstract class RangeInputBaseNode extends ValueInputTypeNode {
  public static final XmlAttributeDeclaration<String> VALUE_RANGE = attr("valueRange", "expression");
}
