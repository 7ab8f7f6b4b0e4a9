// Stand-in for the application platform's page-file schema node NormalCreateCheckWizard.
package com.elnovio.cc.web.schema.current;

import com.elnovio.pl.web.schema.current.WizardNode;

public class NormalCreateCheckWizardNode extends WizardNode {
}
