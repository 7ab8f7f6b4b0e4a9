// Stand-in for the application platform's page-file schema provider of an expression attribute's argument symbols.
package com.elnovio.pcf.schema;

import com.elnovio.pcf.api.IPCFSourceMap;
import com.elnovio.pcf.api.ISymbol;
import com.elnovio.simplexml.api.IXmlElement;

import java.util.List;

public interface SymbolProvider {
  List<ISymbol> getSymbols(IXmlElement element, IPCFSourceMap sourceMap);
}
