// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi.codeStyle;

public class GosuCodeStyleManager {
  public static gw.gosu.ij.psi.codeStyle.GosuCodeStyleManager getInstance(Object project) { return new GosuCodeStyleManager(); }
  public com.intellij.psi.PsiElement shortenClassReferences(com.intellij.psi.PsiElement element) { return element; }
  public com.intellij.psi.PsiElement shortenClassReferences(com.intellij.psi.PsiElement element, int flags) { return element; }
}
