// Stand-in for the application platform's page-file schema element NextCondition.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class NextConditionNode extends WidgetBaseNode {
  public static final XmlAttributeDeclaration<String> DESTINATION = attr("destination", "locationRef");
}
