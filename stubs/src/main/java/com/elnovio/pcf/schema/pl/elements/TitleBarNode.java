// Stand-in for the application platform's page-file schema element TitleBar.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class TitleBarNode extends WidgetBaseNode {
  public static final XmlAttributeDeclaration<String> SUBTITLE = attr("subtitle", "expression");
  public static final XmlAttributeDeclaration<String> TITLE = attr("title", "expression");
}
