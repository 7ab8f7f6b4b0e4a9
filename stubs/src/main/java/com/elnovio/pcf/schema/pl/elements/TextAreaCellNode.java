// Stand-in for the application platform's page-file schema element TextAreaCell.
package com.elnovio.pcf.schema.pl.elements;

public class TextAreaCellNode extends ValueCellTypeNode {
}
