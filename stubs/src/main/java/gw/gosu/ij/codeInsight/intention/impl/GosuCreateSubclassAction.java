// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.codeInsight.intention.impl;

public class GosuCreateSubclassAction {
  public static gw.gosu.ij.psi.GosuPsiClass createSubclass(gw.gosu.ij.psi.GosuPsiClass p0, com.intellij.psi.PsiDirectory p1, String p2) { return null; }
}
