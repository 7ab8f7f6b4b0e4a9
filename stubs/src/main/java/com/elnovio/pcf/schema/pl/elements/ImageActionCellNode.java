// Stand-in for the application platform's page-file schema element ImageActionCell.
package com.elnovio.pcf.schema.pl.elements;

public class ImageActionCellNode extends ValueCellTypeNode {
}
