// Stand-in for the application platform's page-file schema element ReflectCondition.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class ReflectConditionNode extends WidgetBaseNode {
  public static final XmlAttributeDeclaration<String> CONDITION = attr("condition", "expression");
}
