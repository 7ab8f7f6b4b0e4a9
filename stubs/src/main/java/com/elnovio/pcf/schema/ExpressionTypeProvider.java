// Stand-in for the application platform's page-file schema provider of an expression attribute's types.
package com.elnovio.pcf.schema;

import com.elnovio.simplexml.api.IXmlElement;

public interface ExpressionTypeProvider {
  String[] getTypes(IXmlElement element);
}
