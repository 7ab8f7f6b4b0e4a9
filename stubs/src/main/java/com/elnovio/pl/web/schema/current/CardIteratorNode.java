// Stand-in for the application platform's page-file schema node CardIterator.
package com.elnovio.pl.web.schema.current;

public class CardIteratorNode extends AbstractIteratorNode {
}
