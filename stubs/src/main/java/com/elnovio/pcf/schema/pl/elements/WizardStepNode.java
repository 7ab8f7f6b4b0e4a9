// Stand-in for the application platform's page-file schema element WizardStep.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class WizardStepNode extends WizardStepBaseNode {
  public static final XmlAttributeDeclaration<String> LABEL = attr("label", "expression");
  public static final XmlAttributeDeclaration<String> SCREEN = attr("screen", "locationRef");
}
