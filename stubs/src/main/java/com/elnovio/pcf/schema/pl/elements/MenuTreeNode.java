// Stand-in for the application platform's page-file schema element MenuTree.
package com.elnovio.pcf.schema.pl.elements;

public class MenuTreeNode extends AbstractTopElementNode {
}
