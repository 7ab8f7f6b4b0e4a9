// Stand-in for the application platform's page-file schema element PanelIterator.
package com.elnovio.pcf.schema.pl.elements;

public class PanelIteratorNode extends AbstractIteratorNode {
}
