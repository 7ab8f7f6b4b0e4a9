// Stand-in for the application platform's page-file schema element ToolbarFlag.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class ToolbarFlagNode extends WidgetBaseNode {
  public static final XmlAttributeDeclaration<String> NAME = required("name", null);
}
