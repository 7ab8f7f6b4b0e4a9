// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml.parser2;

import gw.lang.parser.ISymbolTable;
import gw.lang.reflect.IType;
import gw.xml.IXMLNode;

public interface DynamicReturnTypeProvider {
  IType getReturnType(IXMLNode context, ISymbolTable symbolTable, String expression);
}
