// Stand-in for the application platform's page-file schema element TileChartPanel.
package com.elnovio.pcf.schema.pl.elements;

public class TileChartPanelNode extends AbstractPanelDefNode {
}
