// Stand-in for the application platform's page-file schema element Variable.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class VariableNode extends WidgetBaseNode {
  public static final XmlAttributeDeclaration<String> INITIAL_VALUE = attr("initialValue", "expression");
  public static final XmlAttributeDeclaration<String> NAME = required("name", null);
  public static final XmlAttributeDeclaration<String> TYPE = attr("type", "typeRef");
}
