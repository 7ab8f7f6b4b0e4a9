// Stand-in for the application platform's page-file schema element WizardStepGroup.
package com.elnovio.pcf.schema.pl.elements;

public class WizardStepGroupNode extends WizardStepBaseNode {
}
