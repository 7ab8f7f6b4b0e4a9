// Stand-in for the application platform's page-file schema element MonetaryAmountCell.
package com.elnovio.pcf.schema.pl.elements;

public class MonetaryAmountCellNode extends ValueCellTypeNode {
}
