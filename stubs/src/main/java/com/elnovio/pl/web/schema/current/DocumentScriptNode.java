// Stand-in for the application platform's page-file schema node DocumentScript.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;

public class DocumentScriptNode extends AbstractPCFXMLNode {
  public static final XMLAttributeDeclaration<String> SHORTCUT = attr("shortcut");
}
