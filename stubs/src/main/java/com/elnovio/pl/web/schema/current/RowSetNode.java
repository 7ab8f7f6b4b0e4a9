// Stand-in for the application platform's page-file schema node RowSet.
package com.elnovio.pl.web.schema.current;

public class RowSetNode extends AbstractPanelDefNode {
}
