// Stand-in for the application platform's page-file schema node TreeViewPanel.
package com.elnovio.pl.web.schema.current;

public class TreeViewPanelNode extends AbstractPanelDefNode {
}
