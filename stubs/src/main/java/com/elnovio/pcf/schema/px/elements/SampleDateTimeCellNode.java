// Stand-in for the application platform's page-file schema element SampleDateTimeCell.
package com.elnovio.pcf.schema.px.elements;

import com.elnovio.pcf.schema.pl.elements.ValueCellTypeNode;

public class SampleDateTimeCellNode extends ValueCellTypeNode {
}
