// Stand-in for the application platform's page-file schema node AddMenuItemIterator.
package com.elnovio.pl.web.schema.current;

public class AddMenuItemIteratorNode extends AbstractIteratorNode {
}
