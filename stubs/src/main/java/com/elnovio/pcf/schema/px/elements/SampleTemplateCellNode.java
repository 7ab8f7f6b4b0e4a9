// Stand-in for the application platform's page-file schema element SampleTemplateCell.
package com.elnovio.pcf.schema.px.elements;

import com.elnovio.pcf.schema.pl.elements.ValueCellTypeNode;

public class SampleTemplateCellNode extends ValueCellTypeNode {
}
