// Stand-in for the application platform's page-file schema node BooleanRadioInput.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;

public class BooleanRadioInputNode extends InputNode {
  public static final XMLAttributeDeclaration<String> FALSE_LABEL = attr("falseLabel");
  public static final XMLAttributeDeclaration<String> STACKED = attr("stacked");
  public static final XMLAttributeDeclaration<String> TRUE_LABEL = attr("trueLabel");
}
