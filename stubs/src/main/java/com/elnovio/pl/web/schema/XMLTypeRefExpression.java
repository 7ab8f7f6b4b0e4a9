// Stand-in for the application platform's page-file schema type-reference attribute value.
package com.elnovio.pl.web.schema;

import gw.xml.IXMLNode;
import gw.xml.parser2.XMLGosuExpression;

public class XMLTypeRefExpression extends XMLGosuExpression {
  public XMLTypeRefExpression(IXMLNode context, String expression) {
    super(context, expression);
  }
}
