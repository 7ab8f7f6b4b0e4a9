// Stand-in for the application platform's page-file schema node BarCell.
package com.elnovio.pl.web.schema.current;

public class BarCellNode extends CellNode {
}
