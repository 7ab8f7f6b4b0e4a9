// Stand-in for the application platform's page-file schema element NewClaimWizard.
package com.elnovio.pcf.schema.cc.elements;

import com.elnovio.pcf.schema.pl.elements.WizardNode;

public class NewClaimWizardNode extends WizardNode {
}
