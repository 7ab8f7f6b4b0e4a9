// Stand-in for the application platform's page-file schema node Reflect.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLChildListDeclaration;

public class ReflectNode extends AbstractPCFXMLNode {
  public static final XMLChildListDeclaration<ReflectConditionNode> REFLECT_CONDITIONS = list("ReflectCondition", ReflectConditionNode.class);
}
