// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser;

public class StandardSymbolTable {
  public StandardSymbolTable(boolean p0) {}

  public void putSymbol(gw.lang.parser.ISymbol p0) {}
}
