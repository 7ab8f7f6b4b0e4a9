// Stand-in for the application platform's page-file schema element CheckedValuesMenuItem.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class CheckedValuesMenuItemNode extends MenuItemNode {
  public static final XmlAttributeDeclaration<String> LABEL = attr("label", "expression");
}
