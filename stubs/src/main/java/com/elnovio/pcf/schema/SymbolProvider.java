// Stand-in for the application platform's page-file schema provider of an expression attribute's argument symbols.
package com.elnovio.pcf.schema;

import com.elnovio.simplexml.api.IXmlElement;

public interface SymbolProvider {
  String getName(IXmlElement element);
  String getType(IXmlElement element);
}
