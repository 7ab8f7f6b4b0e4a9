// Stand-in for the application platform's page-file schema element QuickClaimStep.
package com.elnovio.pcf.schema.cc.elements;

import com.elnovio.pcf.schema.pl.elements.WizardStepNode;

public class QuickClaimStepNode extends WizardStepNode {
}
