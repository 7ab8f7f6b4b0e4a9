// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser;

public class ThreadSafeSymbolTable extends StandardSymbolTable {
  public ThreadSafeSymbolTable(boolean defineCommonSymbols) { super(defineCommonSymbols); }
}
