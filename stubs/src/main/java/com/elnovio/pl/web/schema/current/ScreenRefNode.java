// Stand-in for the application platform's page-file schema node ScreenRef.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;

public class ScreenRefNode extends AbstractPCFXMLNode {
  public static final XMLAttributeDeclaration<String> DEF = required("def");
}
