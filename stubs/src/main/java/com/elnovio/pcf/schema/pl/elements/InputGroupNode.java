// Stand-in for the application platform's page-file schema element InputGroup.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class InputGroupNode extends WidgetBaseNode {
  public static final XmlAttributeDeclaration<String> LABEL = attr("label", "expression");
}
