// Stand-in for the application platform's page-file schema node MenuItemIterator.
package com.elnovio.pl.web.schema.current;

public class MenuItemIteratorNode extends AbstractIteratorNode {
}
