// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

public interface GosuPsiFacade {
  static Object getInstance(com.intellij.openapi.project.Project p0) { return null; }
  gw.gosu.ij.psi.GosuPsiFacade SERVICE = null;
  default gw.gosu.ij.psi.GosuPsiElementFactory getElementFactory(Object p0) { return null; }
  default gw.gosu.ij.psi.GosuPsiClass findClass(String p0, Object p1) { return null; }
}
