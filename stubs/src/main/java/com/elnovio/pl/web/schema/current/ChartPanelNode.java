// Stand-in for the application platform's page-file schema node ChartPanel.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;

public class ChartPanelNode extends AbstractPanelDefNode {
  public static final XMLChildListDeclaration<DataSeriesNode> DATA_SERIESS = list("DataSeries", DataSeriesNode.class);
  public static final XMLChildElementDeclaration<DomainAxisNode> DOMAIN_AXIS = child("DomainAxis", DomainAxisNode.class);
  public static final XMLChildElementDeclaration<DualAxisDataSeriesNode> DUAL_AXIS_DATA_SERIES = child("DualAxisDataSeries", DualAxisDataSeriesNode.class);
  public static final XMLAttributeDeclaration<String> HEIGHT = attr("height");
  public static final XMLChildElementDeclaration<RangeAxisNode> RANGE_AXIS = child("RangeAxis", RangeAxisNode.class);
  public static final XMLAttributeDeclaration<String> WIDTH = attr("width");
}
