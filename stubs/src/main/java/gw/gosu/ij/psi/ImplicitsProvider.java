// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

public interface ImplicitsProvider {
  default String[] getImplicitPackages(gw.gosu.ij.psi.PsiGosuFile file) { return null; }
}
