// Stand-in for the application platform's page-file schema element Verbatim.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class VerbatimNode extends WidgetBaseNode {
  public static final XmlAttributeDeclaration<String> LABEL = attr("label", "expression");
}
