// Stand-in for the application platform's page-file schema element WizardButtons.
package com.elnovio.pcf.schema.pl.elements;

public class WizardButtonsNode extends WidgetBaseNode {
}
