// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.doc;

public class GosuDocUtil {
  public static java.util.List<gw.gosu.ij.psi.GosuPsiClassType> getImplementsList(gw.gosu.ij.psi.GosuPsiClass psiClass) { return java.util.Collections.emptyList(); }
}
