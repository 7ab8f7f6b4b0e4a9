// Stand-in for the application platform's page-file schema element CheckBoxCell.
package com.elnovio.pcf.schema.pl.elements;

public class CheckBoxCellNode extends ValueCellTypeNode {
}
