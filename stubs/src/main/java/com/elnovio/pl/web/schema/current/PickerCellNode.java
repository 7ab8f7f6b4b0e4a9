// Stand-in for the application platform's page-file schema node PickerCell.
package com.elnovio.pl.web.schema.current;

public class PickerCellNode extends CellNode {
}
