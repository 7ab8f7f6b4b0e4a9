// Stand-in for the application platform's page-file schema node InputColumn.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLChildListDeclaration;

public class InputColumnNode extends AbstractPCFXMLNode {
  public static final XMLChildListDeclaration<InputTypeNode> INPUTS = list("InputType", InputTypeNode.class);
}
