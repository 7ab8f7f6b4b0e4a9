// Stand-in for the application platform's page-file schema node RangeAxis.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLChildElementDeclaration;

public class RangeAxisNode extends AbstractPCFXMLNode {
  public static final XMLChildElementDeclaration<IntervalNode> INTERVAL = child("Interval", IntervalNode.class);
}
