// Stand-in for the application platform's page-file schema element TileActionIterator.
package com.elnovio.pcf.schema.pl.elements;

public class TileActionIteratorNode extends AbstractIteratorNode {
}
