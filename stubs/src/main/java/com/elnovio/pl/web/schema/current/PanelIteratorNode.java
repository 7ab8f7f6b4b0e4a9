// Stand-in for the application platform's page-file schema node PanelIterator.
package com.elnovio.pl.web.schema.current;

public class PanelIteratorNode extends AbstractIteratorNode {
}
