// Stand-in for the application platform's page-file schema element PrivacyCell.
package com.elnovio.pcf.schema.pl.elements;

public class PrivacyCellNode extends ValueCellTypeNode {
}
