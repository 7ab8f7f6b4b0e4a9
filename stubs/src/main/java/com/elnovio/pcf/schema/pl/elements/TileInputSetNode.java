// Stand-in for the application platform's page-file schema element TileInputSet.
package com.elnovio.pcf.schema.pl.elements;

public class TileInputSetNode extends AbstractPanelDefNode {
}
