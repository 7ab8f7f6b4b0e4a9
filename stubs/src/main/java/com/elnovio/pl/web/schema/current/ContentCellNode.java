// Stand-in for the application platform's page-file schema node ContentCell.
package com.elnovio.pl.web.schema.current;

public class ContentCellNode extends CellTypeNode {
}
