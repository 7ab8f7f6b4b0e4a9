// Stand-in for the application platform's page-file schema element RangeRadioCell.
package com.elnovio.pcf.schema.pl.elements;

public class RangeRadioCellNode extends ValueCellTypeNode {
}
