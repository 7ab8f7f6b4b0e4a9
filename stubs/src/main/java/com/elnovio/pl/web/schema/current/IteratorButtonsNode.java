// Stand-in for the application platform's page-file schema node IteratorButtons.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;

public class IteratorButtonsNode extends AbstractPCFXMLNode {
  public static final XMLAttributeDeclaration<String> ADD_LABEL = attr("addLabel");
  public static final XMLAttributeDeclaration<String> REMOVE_LABEL = attr("removeLabel");
}
