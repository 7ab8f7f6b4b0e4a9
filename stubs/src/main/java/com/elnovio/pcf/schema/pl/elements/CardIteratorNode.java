// Stand-in for the application platform's page-file schema element CardIterator.
package com.elnovio.pcf.schema.pl.elements;

public class CardIteratorNode extends AbstractIteratorNode {
}
