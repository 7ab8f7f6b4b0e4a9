// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi.util;

public interface CoercionManager {
  default int getCoercionPriority(gw.gosu.ij.psi.GosuPsiType lhsType, gw.gosu.ij.psi.GosuPsiType rhsType) { return 0; }
}
