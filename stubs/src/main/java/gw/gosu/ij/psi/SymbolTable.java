// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

public class SymbolTable {
  public void addSymbol(String p0, Object p1) {}
  public void addSymbol(String p0, Object p1, Object p2) {}
  public Object getSymbols() { return null; }
  public void addAllSymbols(Object p0) {}
}
