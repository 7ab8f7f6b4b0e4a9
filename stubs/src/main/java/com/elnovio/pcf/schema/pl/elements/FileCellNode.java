// Stand-in for the application platform's page-file schema element FileCell.
package com.elnovio.pcf.schema.pl.elements;

public class FileCellNode extends ValueCellTypeNode {
}
