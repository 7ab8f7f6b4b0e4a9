// Stand-in for the application platform's page-file schema node DocumentLink.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;

public class DocumentLinkNode extends AbstractPCFXMLNode {
  public static final XMLAttributeDeclaration<String> LABEL = attr("label");
  public static final XMLAttributeDeclaration<String> STYLE_CLASS = attr("styleClass");
}
