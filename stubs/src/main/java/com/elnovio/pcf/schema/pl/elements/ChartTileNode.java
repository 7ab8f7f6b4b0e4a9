// Stand-in for the application platform's page-file schema element ChartTile.
package com.elnovio.pcf.schema.pl.elements;

public class ChartTileNode extends AbstractTileNode {
}
