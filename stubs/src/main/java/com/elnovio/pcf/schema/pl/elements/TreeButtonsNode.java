// Stand-in for the application platform's page-file schema element TreeButtons.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class TreeButtonsNode extends WidgetBaseNode {
  public static final XmlAttributeDeclaration<String> COLLAPSE_LABEL = attr("collapseLabel", "expression");
  public static final XmlAttributeDeclaration<String> EXPAND_LABEL = attr("expandLabel", "expression");
}
