// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

public interface GosuPsiExpression extends com.intellij.psi.PsiExpression {
  default GosuPsiType getType() { return null; }
}
