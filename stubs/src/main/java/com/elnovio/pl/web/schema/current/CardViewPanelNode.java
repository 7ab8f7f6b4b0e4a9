// Stand-in for the application platform's page-file schema node CardViewPanel.
package com.elnovio.pl.web.schema.current;

public class CardViewPanelNode extends AbstractPanelDefNode {
}
