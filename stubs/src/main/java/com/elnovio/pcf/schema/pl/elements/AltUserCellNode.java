// Stand-in for the application platform's page-file schema element AltUserCell.
package com.elnovio.pcf.schema.pl.elements;

public class AltUserCellNode extends ValueCellTypeNode {
}
