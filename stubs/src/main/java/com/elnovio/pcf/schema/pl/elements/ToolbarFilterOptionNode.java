// Stand-in for the application platform's page-file schema element ToolbarFilterOption.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class ToolbarFilterOptionNode extends WidgetBaseNode {
  public static final XmlAttributeDeclaration<String> FILTER = attr("filter", null);
  public static final XmlAttributeDeclaration<String> LABEL = attr("label", "expression");
}
