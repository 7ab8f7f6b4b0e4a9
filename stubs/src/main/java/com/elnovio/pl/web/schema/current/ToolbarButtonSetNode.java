// Stand-in for the application platform's page-file schema node ToolbarButtonSet.
package com.elnovio.pl.web.schema.current;

public class ToolbarButtonSetNode extends AbstractPanelDefNode {
}
