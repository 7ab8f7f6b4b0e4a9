// Stand-in for the application platform's page-file schema element MenuItemTree.
package com.elnovio.pcf.schema.pl.elements;

public class MenuItemTreeNode extends AbstractMenuElementNode {
}
