// Stand-in for the application platform's page-file schema element TileActions.
package com.elnovio.pcf.schema.pl.elements;

public class TileActionsNode extends WidgetBaseNode {
}
