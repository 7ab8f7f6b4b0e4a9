// Stand-in for the application platform's page-file schema element PanelSet.
package com.elnovio.pcf.schema.pl.elements;

public class PanelSetNode extends AbstractPanelDefNode {
}
