// Stand-in for the application platform's page-file schema element ListViewInput.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class ListViewInputNode extends InputTypeNode {
  public static final XmlAttributeDeclaration<String> BOLD_LABEL = attr("boldLabel", "expression");
  public static final XmlAttributeDeclaration<String> DEF = required("def", "sharedSectionRef");
  public static final XmlAttributeDeclaration<String> LABEL = attr("label", "expression");
  public static final XmlAttributeDeclaration<String> LABEL_ABOVE = attr("labelAbove", null);
}
