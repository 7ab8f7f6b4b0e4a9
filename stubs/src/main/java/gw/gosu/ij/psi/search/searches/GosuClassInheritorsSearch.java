// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi.search.searches;

public class GosuClassInheritorsSearch {
  public static java.util.List<String> search(gw.gosu.ij.psi.GosuPsiClass p0, com.intellij.psi.search.GlobalSearchScope p1, boolean p2) { return java.util.Collections.emptyList(); }
}
