// Stand-in for the application platform's page-file schema node InputIterator.
package com.elnovio.pl.web.schema.current;

public class InputIteratorNode extends AbstractIteratorNode {
}
