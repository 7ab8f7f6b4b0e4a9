// Stand-in for the application platform's page-file schema node CheckBoxCell.
package com.elnovio.pl.web.schema.current;

public class CheckBoxCellNode extends CellNode {
}
