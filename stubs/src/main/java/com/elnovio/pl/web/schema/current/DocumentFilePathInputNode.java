// Stand-in for the application platform's page-file schema node DocumentFilePathInput.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;

public class DocumentFilePathInputNode extends InputNode {
  public static final XMLAttributeDeclaration<String> SHORTCUT = attr("shortcut");
}
