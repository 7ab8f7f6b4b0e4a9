// Stand-in for the application platform's page-file schema node MenuItemSet.
package com.elnovio.pl.web.schema.current;

public class MenuItemSetNode extends AbstractPanelDefNode {
}
