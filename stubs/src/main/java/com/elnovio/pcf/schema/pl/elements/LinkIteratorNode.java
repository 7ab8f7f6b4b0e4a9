// Stand-in for the application platform's page-file schema element LinkIterator.
package com.elnovio.pcf.schema.pl.elements;

public class LinkIteratorNode extends AbstractIteratorNode {
}
