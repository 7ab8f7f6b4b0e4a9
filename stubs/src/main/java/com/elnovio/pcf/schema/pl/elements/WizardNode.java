// Stand-in for the application platform's page-file schema element Wizard.
package com.elnovio.pcf.schema.pl.elements;

public class WizardNode extends AbstractLocationNode {
}
