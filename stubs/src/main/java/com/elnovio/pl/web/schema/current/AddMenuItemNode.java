// Stand-in for the application platform's page-file schema node AddMenuItem.
package com.elnovio.pl.web.schema.current;

public class AddMenuItemNode extends MenuItemNode {
}
