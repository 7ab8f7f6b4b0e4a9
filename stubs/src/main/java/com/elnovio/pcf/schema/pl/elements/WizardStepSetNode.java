// Stand-in for the application platform's page-file schema element WizardStepSet.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class WizardStepSetNode extends AbstractTopElementNode {
  public static final XmlAttributeDeclaration<String> MODE = attr("mode", null);
}
