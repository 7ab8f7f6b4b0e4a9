// Stand-in for the application platform's page-file schema element BarCell.
package com.elnovio.pcf.schema.pl.elements;

public class BarCellNode extends ValueCellTypeNode {
}
