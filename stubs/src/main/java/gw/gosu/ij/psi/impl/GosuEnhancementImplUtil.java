// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi.impl;

public class GosuEnhancementImplUtil {
  public static Object searchEnhancements(gw.gosu.ij.psi.GosuPsiClass psiClass, Object processor) { return null; }
}
