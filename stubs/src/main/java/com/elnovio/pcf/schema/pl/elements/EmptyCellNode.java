// Stand-in for the application platform's page-file schema element EmptyCell.
package com.elnovio.pcf.schema.pl.elements;

public class EmptyCellNode extends CellTypeNode {
}
