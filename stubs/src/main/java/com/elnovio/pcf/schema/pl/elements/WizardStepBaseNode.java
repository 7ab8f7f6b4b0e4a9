// Stand-in for the application platform's page-file schema element WizardStepBase.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlChildListDeclaration;

public abstract class WizardStepBaseNode extends WidgetBaseNode {
  public static final XmlChildListDeclaration<NextConditionNode> NEXT_CONDITIONS = list(NextConditionNode.class);
}
