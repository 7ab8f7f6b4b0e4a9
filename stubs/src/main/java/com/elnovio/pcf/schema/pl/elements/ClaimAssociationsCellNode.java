// Stand-in for the application platform's page-file schema element ClaimAssociationsCell.
package com.elnovio.pcf.schema.pl.elements;

public class ClaimAssociationsCellNode extends ValueCellTypeNode {
}
