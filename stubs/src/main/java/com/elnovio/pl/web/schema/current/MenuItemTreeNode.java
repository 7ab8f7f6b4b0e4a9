// Stand-in for the application platform's page-file schema node MenuItemTree.
package com.elnovio.pl.web.schema.current;

public class MenuItemTreeNode extends AbstractMenuElementNode {
}
