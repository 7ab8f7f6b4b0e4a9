// Stand-in for the application platform's page-file schema node TitleBar.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;

public class TitleBarNode extends AbstractPCFXMLNode {
  public static final XMLAttributeDeclaration<String> SUBTITLE = attr("subtitle");
  public static final XMLAttributeDeclaration<String> TITLE = attr("title");
}
