// Stand-in for the application platform's page-file schema element WizardStepGroup.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class WizardStepGroupNode extends WizardStepBaseNode {
  public static final XmlAttributeDeclaration<String> MODE = attr("mode", null);
}
