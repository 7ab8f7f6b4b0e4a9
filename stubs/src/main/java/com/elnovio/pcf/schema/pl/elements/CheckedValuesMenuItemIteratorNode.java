// Stand-in for the application platform's page-file schema element CheckedValuesMenuItemIterator.
package com.elnovio.pcf.schema.pl.elements;

public class CheckedValuesMenuItemIteratorNode extends AbstractIteratorNode {
}
