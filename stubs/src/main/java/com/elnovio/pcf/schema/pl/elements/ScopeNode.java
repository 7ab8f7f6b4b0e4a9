// Stand-in for the application platform's page-file schema element Scope.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class ScopeNode extends WidgetBaseNode {
  public static final XmlAttributeDeclaration<String> LOCATION = attr("location", "locationRef");
}
