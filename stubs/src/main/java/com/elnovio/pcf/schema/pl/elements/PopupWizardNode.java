// Stand-in for the application platform's page-file schema element PopupWizard.
package com.elnovio.pcf.schema.pl.elements;

public class PopupWizardNode extends WizardNode {
}
