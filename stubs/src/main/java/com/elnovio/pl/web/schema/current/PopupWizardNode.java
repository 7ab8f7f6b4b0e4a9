// Stand-in for the application platform's page-file schema node PopupWizard.
package com.elnovio.pl.web.schema.current;

public class PopupWizardNode extends WizardNode {
}
