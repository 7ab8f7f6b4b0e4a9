// Stand-in for the application platform's page-file schema element AltGroupCell.
package com.elnovio.pcf.schema.pl.elements;

public class AltGroupCellNode extends ValueCellTypeNode {
}
