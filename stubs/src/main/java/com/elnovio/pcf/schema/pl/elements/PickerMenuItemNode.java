// Stand-in for the application platform's page-file schema element PickerMenuItem.
package com.elnovio.pcf.schema.pl.elements;

public class PickerMenuItemNode extends MenuItemNode {
}
