// Stand-in for the application platform's page-file schema element TileInputSetRef.
package com.elnovio.pcf.schema.pl.elements;

public class TileInputSetRefNode extends WidgetBaseNode {
}
