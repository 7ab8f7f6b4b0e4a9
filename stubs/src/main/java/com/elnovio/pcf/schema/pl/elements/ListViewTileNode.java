// Stand-in for the application platform's page-file schema element ListViewTile.
package com.elnovio.pcf.schema.pl.elements;

public class ListViewTileNode extends AbstractTileNode {
}
