// Stand-in for the application platform's page-file schema element InputIterator.
package com.elnovio.pcf.schema.pl.elements;

public class InputIteratorNode extends AbstractIteratorNode {
}
