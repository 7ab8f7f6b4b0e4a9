// Stand-in for the application platform's page-file schema node RowTree.
package com.elnovio.pl.web.schema.current;

public class RowTreeNode extends AbstractIteratorNode {
}
