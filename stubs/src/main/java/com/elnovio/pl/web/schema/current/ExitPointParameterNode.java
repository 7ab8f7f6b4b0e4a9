// Stand-in for the application platform's page-file schema node ExitPointParameter.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;

public class ExitPointParameterNode extends AbstractPCFXMLNode {
  public static final XMLAttributeDeclaration<String> LOCATION_PARAM = attr("locationParam");
  public static final XMLAttributeDeclaration<String> URL_PARAM = attr("urlParam");
}
