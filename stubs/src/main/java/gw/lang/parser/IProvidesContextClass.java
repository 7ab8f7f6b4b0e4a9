// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser;

public interface IProvidesContextClass {
  default gw.lang.reflect.IType getContextClass() { return null; }
  default gw.lang.parser.ISymbolTable getContextSymbols(Object context, boolean staticExpression) { return null; }
}
