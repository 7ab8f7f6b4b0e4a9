// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi.impl;

public class GosuPsiNameHelperImpl {
  public static String getQualifiedClassName(String p0, boolean p1) { return null; }
}
