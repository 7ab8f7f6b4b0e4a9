// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

public interface SymbolTableProvider<T> {
  gw.gosu.ij.psi.SymbolTable getSymbolTable(T parentElement);
}
