// Stand-in for the application platform's page-file schema node TextAreaCell.
package com.elnovio.pl.web.schema.current;

public class TextAreaCellNode extends CellNode {
}
