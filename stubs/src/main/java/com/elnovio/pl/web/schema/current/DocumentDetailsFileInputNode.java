// Stand-in for the application platform's page-file schema node DocumentDetailsFileInput.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;

public class DocumentDetailsFileInputNode extends InputNode {
  public static final XMLAttributeDeclaration<String> SHORTCUT = attr("shortcut");
}
