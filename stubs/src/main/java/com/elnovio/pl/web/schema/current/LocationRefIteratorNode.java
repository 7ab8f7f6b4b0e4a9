// Stand-in for the application platform's page-file schema node LocationRefIterator.
package com.elnovio.pl.web.schema.current;

public class LocationRefIteratorNode extends AbstractIteratorNode {
}
