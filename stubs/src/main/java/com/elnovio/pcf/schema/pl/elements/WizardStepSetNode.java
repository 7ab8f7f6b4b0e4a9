// Stand-in for the application platform's page-file schema element WizardStepSet.
package com.elnovio.pcf.schema.pl.elements;

public class WizardStepSetNode extends AbstractTopElementNode {
}
