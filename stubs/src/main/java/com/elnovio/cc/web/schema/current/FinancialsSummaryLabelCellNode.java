// Stand-in for the application platform's page-file schema node FinancialsSummaryLabelCell.
package com.elnovio.cc.web.schema.current;

import com.elnovio.pl.web.schema.current.CellNode;

public class FinancialsSummaryLabelCellNode extends CellNode {
}
