// Stand-in for the application platform's page-file schema element ABContactCell.
package com.elnovio.pcf.schema.ab.elements;

import com.elnovio.pcf.schema.pl.elements.ValueCellTypeNode;

public class ABContactCellNode extends ValueCellTypeNode {
}
