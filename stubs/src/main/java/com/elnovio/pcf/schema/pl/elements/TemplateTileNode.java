// Stand-in for the application platform's page-file schema element TemplateTile.
package com.elnovio.pcf.schema.pl.elements;

public class TemplateTileNode extends AbstractTileNode {
}
