// Stand-in for the application platform's page-file schema element TileAction.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class TileActionNode extends ActionBaseNode {
  public static final XmlAttributeDeclaration<String> ACTION = attr("action", "statement");
  public static final XmlAttributeDeclaration<String> LABEL = attr("label", "expression");
}
