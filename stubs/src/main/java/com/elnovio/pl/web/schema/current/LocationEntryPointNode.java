// Stand-in for the application platform's page-file schema node LocationEntryPoint.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;

public class LocationEntryPointNode extends AbstractPCFXMLNode {
  public static final XMLAttributeDeclaration<String> SIGNATURE = attr("signature");
}
