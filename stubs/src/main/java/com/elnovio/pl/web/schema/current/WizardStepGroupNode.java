// Stand-in for the application platform's page-file schema node WizardStepGroup.
package com.elnovio.pl.web.schema.current;

public class WizardStepGroupNode extends WizardStepBaseNode {
}
