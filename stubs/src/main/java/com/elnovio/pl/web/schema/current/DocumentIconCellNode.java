// Stand-in for the application platform's page-file schema node DocumentIconCell.
package com.elnovio.pl.web.schema.current;

public class DocumentIconCellNode extends CellNode {
}
