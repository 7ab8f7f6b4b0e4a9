// Stand-in for the application platform's page-file schema element AssigneeCell.
package com.elnovio.pcf.schema.pl.elements;

public class AssigneeCellNode extends ValueCellTypeNode {
}
