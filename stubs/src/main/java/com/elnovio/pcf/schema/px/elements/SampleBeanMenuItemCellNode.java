// Stand-in for the application platform's page-file schema element SampleBeanMenuItemCell.
package com.elnovio.pcf.schema.px.elements;

import com.elnovio.pcf.schema.pl.elements.ValueCellTypeNode;

public class SampleBeanMenuItemCellNode extends ValueCellTypeNode {
}
