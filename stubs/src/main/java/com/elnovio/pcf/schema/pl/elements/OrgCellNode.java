// Stand-in for the application platform's page-file schema element OrgCell.
package com.elnovio.pcf.schema.pl.elements;

public class OrgCellNode extends ValueCellTypeNode {
}
