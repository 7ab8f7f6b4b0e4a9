// Stand-in for the application platform's page-file schema node Scope.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;

public class ScopeNode extends AbstractPCFXMLNode {
  public static final XMLAttributeDeclaration<String> LOCATION = attr("location");
}
