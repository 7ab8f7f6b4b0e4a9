// Stand-in for the application platform's page-file schema node RadioButtonCell.
package com.elnovio.pl.web.schema.current;

public class RadioButtonCellNode extends CellNode {
}
