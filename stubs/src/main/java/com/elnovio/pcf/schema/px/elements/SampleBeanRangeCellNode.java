// Stand-in for the application platform's page-file schema element SampleBeanRangeCell.
package com.elnovio.pcf.schema.px.elements;

import com.elnovio.pcf.schema.pl.elements.ValueCellTypeNode;

public class SampleBeanRangeCellNode extends ValueCellTypeNode {
}
