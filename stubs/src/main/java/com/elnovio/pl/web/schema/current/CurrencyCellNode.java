// Stand-in for the application platform's page-file schema node CurrencyCell.
package com.elnovio.pl.web.schema.current;

public class CurrencyCellNode extends CellNode {
}
