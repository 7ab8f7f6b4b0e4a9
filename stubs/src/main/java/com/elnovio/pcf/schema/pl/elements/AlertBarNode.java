// Stand-in for the application platform's page-file schema element AlertBar.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class AlertBarNode extends WidgetBaseNode {
  public static final XmlAttributeDeclaration<String> LABEL = attr("label", "expression");
}
