// Stand-in for the application platform's page-file schema node AssigneeCell.
package com.elnovio.pl.web.schema.current;

public class AssigneeCellNode extends CellNode {
}
