// Stand-in for the application platform's page-file schema element DualAxisDataSeries.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class DualAxisDataSeriesNode extends WidgetBaseNode {
  public static final XmlAttributeDeclaration<String> AXIS_LABEL = attr("axisLabel", "expression");
}
