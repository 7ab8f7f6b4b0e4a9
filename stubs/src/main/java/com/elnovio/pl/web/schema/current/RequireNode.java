// Stand-in for the application platform's page-file schema node Require.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;

public class RequireNode extends AbstractPCFXMLNode {
  public static final XMLAttributeDeclaration<String> NAME = required("name");
  public static final XMLAttributeDeclaration<String> TYPE = attr("type");
}
