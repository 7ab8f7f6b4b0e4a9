// Stand-in for the application platform's page-file schema element Link.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class LinkNode extends ActionBaseNode {
  public static final XmlAttributeDeclaration<String> LABEL = attr("label", "expression");
  public static final XmlAttributeDeclaration<String> STYLE_CLASS = attr("styleClass", null);
}
