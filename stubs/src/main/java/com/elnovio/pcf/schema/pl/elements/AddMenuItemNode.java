// Stand-in for the application platform's page-file schema element AddMenuItem.
package com.elnovio.pcf.schema.pl.elements;

public class AddMenuItemNode extends MenuItemNode {
}
