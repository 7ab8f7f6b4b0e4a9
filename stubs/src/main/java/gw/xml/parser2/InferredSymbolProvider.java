// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml.parser2;

import java.util.List;

import gw.lang.parser.ISymbol;
import gw.lang.parser.ISymbolTable;
import gw.xml.IXMLNode;

public interface InferredSymbolProvider {
  List<ISymbol> getSymbols(IXMLNode context, ISymbolTable symbolTable);
}
