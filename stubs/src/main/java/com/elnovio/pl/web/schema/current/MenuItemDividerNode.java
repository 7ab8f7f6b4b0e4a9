// Stand-in for the application platform's page-file schema node MenuItemDivider.
package com.elnovio.pl.web.schema.current;

public class MenuItemDividerNode extends AbstractMenuElementNode {
}
