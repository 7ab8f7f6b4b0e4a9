// Stand-in for the application platform's page-file schema element RangeInput.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class RangeInputNode extends RangeInputBaseNode {
  public static final XmlAttributeDeclaration<String> VALUE = attr("value", "expression");
}
