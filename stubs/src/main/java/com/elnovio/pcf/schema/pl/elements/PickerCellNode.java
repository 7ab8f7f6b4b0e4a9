// Stand-in for the application platform's page-file schema element PickerCell.
package com.elnovio.pcf.schema.pl.elements;

public class PickerCellNode extends ValueCellTypeNode {
}
