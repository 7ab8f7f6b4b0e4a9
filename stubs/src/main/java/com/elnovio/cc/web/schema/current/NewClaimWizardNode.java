// Stand-in for the application platform's page-file schema node NewClaimWizard.
package com.elnovio.cc.web.schema.current;

import com.elnovio.pl.web.schema.current.WizardNode;

public class NewClaimWizardNode extends WizardNode {
}
