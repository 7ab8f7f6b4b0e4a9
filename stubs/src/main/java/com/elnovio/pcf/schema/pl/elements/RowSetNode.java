// Stand-in for the application platform's page-file schema element RowSet.
package com.elnovio.pcf.schema.pl.elements;

public class RowSetNode extends AbstractPanelDefNode {
}
