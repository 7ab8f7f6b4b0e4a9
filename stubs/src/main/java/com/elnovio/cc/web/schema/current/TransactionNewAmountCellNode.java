// Stand-in for the application platform's page-file schema node TransactionNewAmountCell.
package com.elnovio.cc.web.schema.current;

import com.elnovio.pl.web.schema.current.CellNode;

public class TransactionNewAmountCellNode extends CellNode {
}
