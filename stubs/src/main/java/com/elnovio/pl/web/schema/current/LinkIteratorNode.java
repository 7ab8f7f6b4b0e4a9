// Stand-in for the application platform's page-file schema node LinkIterator.
package com.elnovio.pl.web.schema.current;

public class LinkIteratorNode extends AbstractIteratorNode {
}
