// Stand-in for the application platform's page-file schema element MenuItem.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class MenuItemNode extends AbstractMenuElementNode {
  public static final XmlAttributeDeclaration<String> LABEL = attr("label", "expression");
}
