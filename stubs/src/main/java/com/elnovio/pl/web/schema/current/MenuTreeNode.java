// Stand-in for the application platform's page-file schema node MenuTree.
package com.elnovio.pl.web.schema.current;

public class MenuTreeNode extends AbstractTopElementNode {
}
