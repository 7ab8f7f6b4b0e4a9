// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser;

public interface ISymbolTable {
  default boolean getSymbol(Object p0) { return false; }
  default void popScope() {}
  default void popScope(gw.lang.parser.IScope p0) {}
  default gw.lang.parser.IScope pushScope() { return null; }
  default void putSymbol(gw.lang.parser.ISymbol p0) {}
  default void removeSymbol(String p0) {}
}
