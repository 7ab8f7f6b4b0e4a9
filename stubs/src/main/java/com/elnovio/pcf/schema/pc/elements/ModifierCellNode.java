// Stand-in for the application platform's page-file schema element ModifierCell.
package com.elnovio.pcf.schema.pc.elements;

import com.elnovio.pcf.schema.pl.elements.ValueCellTypeNode;

public class ModifierCellNode extends ValueCellTypeNode {
}
