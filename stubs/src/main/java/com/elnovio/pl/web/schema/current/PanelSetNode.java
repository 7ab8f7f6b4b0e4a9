// Stand-in for the application platform's page-file schema node PanelSet.
package com.elnovio.pl.web.schema.current;

public class PanelSetNode extends AbstractPanelDefNode {
}
