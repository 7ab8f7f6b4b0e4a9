// Stand-in for the application platform's page-file schema element DateCell.
package com.elnovio.pcf.schema.pl.elements;

public class DateCellNode extends ValueCellTypeNode {
}
