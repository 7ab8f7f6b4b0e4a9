// Stand-in for the application platform's page-file schema node DateCell.
package com.elnovio.pl.web.schema.current;

public class DateCellNode extends CellNode {
}
