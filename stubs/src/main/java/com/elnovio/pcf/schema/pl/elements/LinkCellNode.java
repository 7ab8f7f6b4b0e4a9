// Stand-in for the application platform's page-file schema element LinkCell.
package com.elnovio.pcf.schema.pl.elements;

public class LinkCellNode extends ValueCellTypeNode {
}
