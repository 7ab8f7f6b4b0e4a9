// Stand-in for the application platform's page-file schema element JobWizard.
package com.elnovio.pcf.schema.pc.elements;

import com.elnovio.pcf.schema.pl.elements.WizardNode;

public class JobWizardNode extends WizardNode {
}
