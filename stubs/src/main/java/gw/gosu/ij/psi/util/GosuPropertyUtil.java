// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi.util;

public class GosuPropertyUtil {
  public static java.util.List<gw.gosu.ij.psi.GosuPsiProperty> getAllProperties(gw.gosu.ij.psi.GosuPsiClass p0) { return java.util.Collections.emptyList(); }
}
