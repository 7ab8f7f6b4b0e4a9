// Stand-in for the application platform's page-file schema node RangeRadioCell.
package com.elnovio.pl.web.schema.current;

public class RangeRadioCellNode extends CellNode {
}
