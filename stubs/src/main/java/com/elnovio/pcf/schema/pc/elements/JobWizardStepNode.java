// Stand-in for the application platform's page-file schema element JobWizardStep.
package com.elnovio.pcf.schema.pc.elements;

import com.elnovio.pcf.schema.pl.elements.WizardStepNode;

public class JobWizardStepNode extends WizardStepNode {
}
