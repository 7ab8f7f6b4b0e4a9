// Stand-in for the application platform's page-file schema element CurrencyCell.
package com.elnovio.pcf.schema.pl.elements;

public class CurrencyCellNode extends ValueCellTypeNode {
}
