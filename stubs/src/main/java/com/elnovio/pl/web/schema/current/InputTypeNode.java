// Stand-in for the application platform's page-file schema node InputType.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;

public class InputTypeNode extends AbstractPCFXMLNode {
  public static final XMLAttributeDeclaration<String> BOLD_LABEL = attr("boldLabel");
  public static final XMLAttributeDeclaration<String> ID = required("id");
  public static final XMLAttributeDeclaration<String> LABEL = attr("label");
}
