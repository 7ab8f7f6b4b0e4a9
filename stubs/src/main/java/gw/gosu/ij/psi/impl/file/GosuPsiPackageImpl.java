// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi.impl.file;

public class GosuPsiPackageImpl {
  public GosuPsiPackageImpl(Object p0, String p1) {}

}
