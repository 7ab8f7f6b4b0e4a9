// Stand-in for the application platform's page-file schema element RadioButtonCell.
package com.elnovio.pcf.schema.pl.elements;

public class RadioButtonCellNode extends ValueCellTypeNode {
}
