// Stand-in for the application platform's page-file schema node WizardStepIterator.
package com.elnovio.pl.web.schema.current;

public class WizardStepIteratorNode extends AbstractIteratorNode {
}
