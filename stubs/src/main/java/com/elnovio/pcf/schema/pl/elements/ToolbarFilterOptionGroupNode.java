// Stand-in for the application platform's page-file schema element ToolbarFilterOptionGroup.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class ToolbarFilterOptionGroupNode extends WidgetBaseNode {
  public static final XmlAttributeDeclaration<String> FILTERS = attr("filters", null);
}
