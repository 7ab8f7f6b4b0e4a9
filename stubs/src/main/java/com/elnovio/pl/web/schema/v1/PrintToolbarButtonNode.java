// Stand-in for the application platform's page-file schema node PrintToolbarButton.
package com.elnovio.pl.web.schema.v1;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;

public class PrintToolbarButtonNode extends AbstractPCFXMLNode {
  public static final XMLAttributeDeclaration<String> LABEL = attr("label");
  public static final XMLAttributeDeclaration<String> SHORTCUT = attr("shortcut");
}
