// Stand-in for the application platform's page-file schema element AddMenuItemIterator.
package com.elnovio.pcf.schema.pl.elements;

public class AddMenuItemIteratorNode extends AbstractIteratorNode {
}
