// Stand-in for the application platform's page-file schema element RiskClassCell.
package com.elnovio.pcf.schema.pc.elements;

import com.elnovio.pcf.schema.pl.elements.ValueCellTypeNode;

public class RiskClassCellNode extends ValueCellTypeNode {
}
