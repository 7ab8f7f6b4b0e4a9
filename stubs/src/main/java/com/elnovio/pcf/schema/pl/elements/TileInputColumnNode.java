// Stand-in for the application platform's page-file schema element TileInputColumn.
package com.elnovio.pcf.schema.pl.elements;

public class TileInputColumnNode extends WidgetBaseNode {
}
