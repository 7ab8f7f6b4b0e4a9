// Stand-in for the application platform's page-file schema element DetailViewTile.
package com.elnovio.pcf.schema.pl.elements;

public class DetailViewTileNode extends AbstractTileNode {
}
