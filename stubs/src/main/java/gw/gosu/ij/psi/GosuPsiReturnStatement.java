// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

public interface GosuPsiReturnStatement extends com.intellij.psi.PsiElement {
  default GosuPsiExpression getReturnValue() { return null; }
}
