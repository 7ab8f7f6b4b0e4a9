// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi.util;

public class GosuInheritanceUtil {
  public static boolean isInheritor(gw.gosu.ij.psi.GosuPsiType type, String baseClassName) { return false; }
  public static boolean isInheritor(gw.gosu.ij.psi.GosuPsiClass psiClass, String baseClassName) { return false; }
}
