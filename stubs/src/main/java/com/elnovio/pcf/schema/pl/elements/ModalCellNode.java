// Stand-in for the application platform's page-file schema element ModalCell.
package com.elnovio.pcf.schema.pl.elements;

public class ModalCellNode extends ValueCellTypeNode {
}
