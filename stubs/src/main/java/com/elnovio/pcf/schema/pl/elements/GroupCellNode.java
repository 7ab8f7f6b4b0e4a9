// Stand-in for the application platform's page-file schema element GroupCell.
package com.elnovio.pcf.schema.pl.elements;

public class GroupCellNode extends ValueCellTypeNode {
}
