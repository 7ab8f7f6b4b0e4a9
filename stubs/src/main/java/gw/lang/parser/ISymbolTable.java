// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser;

import java.util.Map;

/** Symbols by name, in nested scopes. */
public interface ISymbolTable {
  ISymbol getSymbol(CharSequence name);
  void putSymbol(ISymbol symbol);
  ISymbol removeSymbol(CharSequence name);
  Map<CharSequence, ISymbol> getSymbols();
  IScope pushScope();
  void popScope();

  default void popScope(IScope scope) { popScope(); }
}
