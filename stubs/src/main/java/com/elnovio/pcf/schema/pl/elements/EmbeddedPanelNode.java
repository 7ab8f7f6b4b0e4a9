// Stand-in for the application platform's page-file schema element EmbeddedPanel.
package com.elnovio.pcf.schema.pl.elements;

public class EmbeddedPanelNode extends AbstractPanelDefNode {
}
