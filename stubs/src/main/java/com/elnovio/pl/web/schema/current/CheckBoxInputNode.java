// Stand-in for the application platform's page-file schema node CheckBoxInput.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;

public class CheckBoxInputNode extends InputNode {
  public static final XMLAttributeDeclaration<String> VALUE_LABEL = attr("valueLabel");
}
