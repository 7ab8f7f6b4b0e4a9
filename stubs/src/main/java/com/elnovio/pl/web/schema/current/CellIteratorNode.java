// Stand-in for the application platform's page-file schema node CellIterator.
package com.elnovio.pl.web.schema.current;

public class CellIteratorNode extends AbstractIteratorNode {
}
