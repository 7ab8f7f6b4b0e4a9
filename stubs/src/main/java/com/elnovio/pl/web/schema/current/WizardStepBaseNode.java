// Stand-in for the application platform's page-file schema node WizardStepBase.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLChildListDeclaration;

public abstract class WizardStepBaseNode extends AbstractPCFXMLNode {
  public static final XMLChildListDeclaration<NextConditionNode> NEXT_CONDITIONS = list("NextCondition", NextConditionNode.class);
}
