// Stand-in for the application platform's page-file schema node ForwardCondition.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;

public class ForwardConditionNode extends AbstractPCFXMLNode {
  public static final XMLAttributeDeclaration<String> ACTION = attr("action");
  public static final XMLAttributeDeclaration<String> CONDITION = attr("condition");
}
