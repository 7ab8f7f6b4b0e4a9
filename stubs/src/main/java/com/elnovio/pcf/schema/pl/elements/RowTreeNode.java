// Stand-in for the application platform's page-file schema element RowTree.
package com.elnovio.pcf.schema.pl.elements;

public class RowTreeNode extends AbstractIteratorNode {
}
