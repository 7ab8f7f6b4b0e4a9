// Stand-in for the application platform's page-file schema node WizardStepSet.
package com.elnovio.pl.web.schema.current;

public class WizardStepSetNode extends AbstractTopElementNode {
}
