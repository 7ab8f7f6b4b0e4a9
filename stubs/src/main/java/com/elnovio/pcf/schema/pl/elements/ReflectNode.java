// Stand-in for the application platform's page-file schema element Reflect.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlChildListDeclaration;

public class ReflectNode extends WidgetBaseNode {
  public static final XmlChildListDeclaration<ReflectConditionNode> REFLECT_CONDITIONS = list(ReflectConditionNode.class);
}
