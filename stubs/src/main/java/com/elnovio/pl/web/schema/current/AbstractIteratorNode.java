// Stand-in for the application platform's page-file schema node AbstractIterator.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;

public abstract class AbstractIteratorNode extends AbstractPCFXMLNode {
  public static final XMLAttributeDeclaration<String> ELEMENT_NAME = attr("elementName");
}
