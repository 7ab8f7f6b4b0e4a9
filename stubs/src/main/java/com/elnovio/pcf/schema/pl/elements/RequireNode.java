// Stand-in for the application platform's page-file schema element Require.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class RequireNode extends WidgetBaseNode {
  public static final XmlAttributeDeclaration<String> NAME = required("name", null);
  public static final XmlAttributeDeclaration<String> TYPE = attr("type", "typeRef");
}
