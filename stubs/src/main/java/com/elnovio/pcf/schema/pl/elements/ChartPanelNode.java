// Stand-in for the application platform's page-file schema element ChartPanel.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.simplexmlschema.decl.XmlChildElementDeclaration;
import com.elnovio.simplexmlschema.decl.XmlChildListDeclaration;

public class ChartPanelNode extends AbstractPanelDefNode {
  public static final XmlChildListDeclaration<DataSeriesNode> DATA_SERIESS = list(DataSeriesNode.class);
  public static final XmlChildElementDeclaration<DomainAxisNode> DOMAIN_AXIS = child(DomainAxisNode.class);
  public static final XmlChildElementDeclaration<DualAxisDataSeriesNode> DUAL_AXIS_DATA_SERIES = child(DualAxisDataSeriesNode.class);
  public static final XmlAttributeDeclaration<String> HEIGHT = attr("height", null);
  public static final XmlChildElementDeclaration<RangeAxisNode> RANGE_AXIS = child(RangeAxisNode.class);
  public static final XmlAttributeDeclaration<String> WIDTH = attr("width", null);
}
