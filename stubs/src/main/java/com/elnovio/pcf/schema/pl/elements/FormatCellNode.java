// Stand-in for the application platform's page-file schema element FormatCell.
package com.elnovio.pcf.schema.pl.elements;

public class FormatCellNode extends ValueCellTypeNode {
}
