// Stand-in for the application platform's page-file schema element SkipButton.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class SkipButtonNode extends ActionBaseNode {
  public static final XmlAttributeDeclaration<String> LABEL = attr("label", "expression");
  public static final XmlAttributeDeclaration<String> SHORTCUT = attr("shortcut", null);
}
