// Stand-in for the application platform's page-file schema node QuickClaimStep.
package com.elnovio.cc.web.schema.current;

import com.elnovio.pl.web.schema.current.WizardStepNode;

public class QuickClaimStepNode extends WizardStepNode {
}
