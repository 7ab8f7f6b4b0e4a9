// Stand-in for the application platform's page-file schema node ProgressCell.
package com.elnovio.pl.web.schema.current;

public class ProgressCellNode extends CellNode {
}
