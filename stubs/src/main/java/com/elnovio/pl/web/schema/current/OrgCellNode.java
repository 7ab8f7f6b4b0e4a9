// Stand-in for the application platform's page-file schema node OrgCell.
package com.elnovio.pl.web.schema.current;

public class OrgCellNode extends CellNode {
}
