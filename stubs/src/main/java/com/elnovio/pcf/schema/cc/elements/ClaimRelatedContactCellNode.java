// Stand-in for the application platform's page-file schema element ClaimRelatedContactCell.
package com.elnovio.pcf.schema.cc.elements;

import com.elnovio.pcf.schema.pl.elements.ValueCellTypeNode;

public class ClaimRelatedContactCellNode extends ValueCellTypeNode {
}
