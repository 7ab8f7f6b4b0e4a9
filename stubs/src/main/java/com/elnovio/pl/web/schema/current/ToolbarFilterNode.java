// Stand-in for the application platform's page-file schema node ToolbarFilter.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;

public class ToolbarFilterNode extends AbstractPCFXMLNode {
  public static final XMLAttributeDeclaration<String> LABEL = attr("label");
  public static final XMLAttributeDeclaration<String> NAME = required("name");
  public static final XMLChildListDeclaration<ToolbarFilterOptionNode> TOOLBAR_FILTER_OPTIONS = list("ToolbarFilterOption", ToolbarFilterOptionNode.class);
  public static final XMLChildListDeclaration<ToolbarFilterOptionGroupNode> TOOLBAR_FILTER_OPTION_GROUPS = list("ToolbarFilterOptionGroup", ToolbarFilterOptionGroupNode.class);
}
