// Stand-in for the application platform's page-file schema element TabBarLink.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class TabBarLinkNode extends LinkNode {
  public static final XmlAttributeDeclaration<String> LABEL = attr("label", "expression");
}
