// Stand-in for the application platform's page-file schema element MenuItemDivider.
package com.elnovio.pcf.schema.pl.elements;

public class MenuItemDividerNode extends AbstractMenuElementNode {
}
