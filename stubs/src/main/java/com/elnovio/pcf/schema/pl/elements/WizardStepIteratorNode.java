// Stand-in for the application platform's page-file schema element WizardStepIterator.
package com.elnovio.pcf.schema.pl.elements;

public class WizardStepIteratorNode extends AbstractIteratorNode {
}
