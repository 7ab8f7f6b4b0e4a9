// Stand-in for the application platform's page-file schema element MenuItemSet.
package com.elnovio.pcf.schema.pl.elements;

public class MenuItemSetNode extends AbstractPanelDefNode {
}
