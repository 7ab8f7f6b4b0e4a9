// Stand-in for the application platform's page-file schema element PolicyRefreshWizard.
package com.elnovio.pcf.schema.cc.elements;

import com.elnovio.pcf.schema.pl.elements.WizardNode;

public class PolicyRefreshWizardNode extends WizardNode {
}
