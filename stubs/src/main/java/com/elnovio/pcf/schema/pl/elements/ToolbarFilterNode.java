// Stand-in for the application platform's page-file schema element ToolbarFilter.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.simplexmlschema.decl.XmlChildListDeclaration;

public class ToolbarFilterNode extends WidgetBaseNode {
  public static final XmlAttributeDeclaration<String> LABEL = attr("label", "expression");
  public static final XmlAttributeDeclaration<String> NAME = required("name", null);
  public static final XmlChildListDeclaration<ToolbarFilterOptionNode> TOOLBAR_FILTER_OPTIONS = list(ToolbarFilterOptionNode.class);
  public static final XmlChildListDeclaration<ToolbarFilterOptionGroupNode> TOOLBAR_FILTER_OPTION_GROUPS = list(ToolbarFilterOptionGroupNode.class);
}
