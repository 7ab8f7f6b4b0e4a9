// Stand-in for the application platform's page-file schema element BooleanRadioCell.
package com.elnovio.pcf.schema.pl.elements;

public class BooleanRadioCellNode extends ValueCellTypeNode {
}
