// Stand-in for the application platform's page-file schema node WizardStep.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;

public class WizardStepNode extends WizardStepBaseNode {
  public static final XMLAttributeDeclaration<String> LABEL = attr("label");
  public static final XMLAttributeDeclaration<String> SCREEN = attr("screen");
}
