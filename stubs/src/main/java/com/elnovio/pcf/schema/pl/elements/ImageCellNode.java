// Stand-in for the application platform's page-file schema element ImageCell.
package com.elnovio.pcf.schema.pl.elements;

public class ImageCellNode extends ValueCellTypeNode {
}
