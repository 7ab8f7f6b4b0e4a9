// Stand-in for the application platform's page-file schema provider of an expression attribute's types.
package com.elnovio.pcf.schema;

import com.elnovio.pcf.api.IPCFSourceMap;
import com.elnovio.simplexml.api.IXmlElement;

import java.util.List;

public interface ExpressionTypeProvider {
  List<String> getExpressionTypes(IXmlElement element, IPCFSourceMap sourceMap);
}
