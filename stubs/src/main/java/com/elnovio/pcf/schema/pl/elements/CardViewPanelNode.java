// Stand-in for the application platform's page-file schema element CardViewPanel.
package com.elnovio.pcf.schema.pl.elements;

public class CardViewPanelNode extends AbstractPanelDefNode {
}
