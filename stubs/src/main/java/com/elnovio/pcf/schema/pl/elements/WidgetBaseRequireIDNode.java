// Stand-in for the application platform's page-file schema element WidgetBaseRequireID.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public abstract class WidgetBaseRequireIDNode extends WidgetBaseNode {
  public static final XmlAttributeDeclaration<String> ID = required("id", null);
}
