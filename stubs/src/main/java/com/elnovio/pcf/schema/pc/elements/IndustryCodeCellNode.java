// Stand-in for the application platform's page-file schema element IndustryCodeCell.
package com.elnovio.pcf.schema.pc.elements;

import com.elnovio.pcf.schema.pl.elements.ValueCellTypeNode;

public class IndustryCodeCellNode extends ValueCellTypeNode {
}
