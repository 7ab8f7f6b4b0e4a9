// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

public class GosuElementVisitor extends com.intellij.psi.PsiElementVisitor {
  public static final GosuElementVisitor EMPTY_VISITOR = new GosuElementVisitor();
}
