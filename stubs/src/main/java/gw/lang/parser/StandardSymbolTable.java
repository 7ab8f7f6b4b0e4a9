// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

public class StandardSymbolTable implements ISymbolTable {
  private final Deque<Map<CharSequence, ISymbol>> _scopes = new ArrayDeque<Map<CharSequence, ISymbol>>();

  public StandardSymbolTable() { this(false); }

  /**
   * The flag is ignored in this stub, whereas the runtime's symbol table adds its common symbols
   * when the flag is true.
   */
  public StandardSymbolTable(boolean defineCommonSymbols) { _scopes.push(new LinkedHashMap<CharSequence, ISymbol>()); }

  public synchronized ISymbol getSymbol(CharSequence name) {
    for (Map<CharSequence, ISymbol> scope : _scopes) {
      ISymbol s = scope.get(name.toString());
      if (s != null) return s;
    }
    return null;
  }

  public synchronized void putSymbol(ISymbol symbol) { _scopes.peek().put(symbol.getName(), symbol); }

  public synchronized ISymbol removeSymbol(CharSequence name) {
    for (Map<CharSequence, ISymbol> scope : _scopes) {
      ISymbol s = scope.remove(name.toString());
      if (s != null) return s;
    }
    return null;
  }

  public synchronized Map<CharSequence, ISymbol> getSymbols() {
    Map<CharSequence, ISymbol> all = new LinkedHashMap<CharSequence, ISymbol>();
    for (Map<CharSequence, ISymbol> scope : _scopes) {
      for (Map.Entry<CharSequence, ISymbol> e : scope.entrySet()) all.putIfAbsent(e.getKey(), e.getValue());
    }
    return all;
  }

  public synchronized IScope pushScope() {
    _scopes.push(new LinkedHashMap<CharSequence, ISymbol>());
    return new IScope() {};
  }

  public synchronized void popScope() {
    if (_scopes.size() > 1) _scopes.pop();
  }
}
