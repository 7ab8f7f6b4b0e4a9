// Stand-in for the application platform's page-file schema node Wizard.
package com.elnovio.pl.web.schema.current;

public class WizardNode extends AbstractTopElementNode {
}
