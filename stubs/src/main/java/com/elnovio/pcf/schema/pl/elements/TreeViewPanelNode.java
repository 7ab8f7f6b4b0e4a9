// Stand-in for the application platform's page-file schema element TreeViewPanel.
package com.elnovio.pcf.schema.pl.elements;

public class TreeViewPanelNode extends AbstractPanelDefNode {
}
