// Stand-in for the application platform's page-file schema element ForwardCondition.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class ForwardConditionNode extends WidgetBaseNode {
  public static final XmlAttributeDeclaration<String> ACTION = attr("action", "statement");
  public static final XmlAttributeDeclaration<String> CONDITION = attr("condition", "expression");
}
