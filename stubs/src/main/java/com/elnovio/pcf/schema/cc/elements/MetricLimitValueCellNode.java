// Stand-in for the application platform's page-file schema element MetricLimitValueCell.
package com.elnovio.pcf.schema.cc.elements;

import com.elnovio.pcf.schema.pl.elements.ValueCellTypeNode;

public class MetricLimitValueCellNode extends ValueCellTypeNode {
}
