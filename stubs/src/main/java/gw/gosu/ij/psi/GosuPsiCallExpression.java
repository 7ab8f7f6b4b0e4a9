// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

public interface GosuPsiCallExpression extends GosuPsiExpression {
  default gw.gosu.ij.psi.GosuPsiExpressionList getArgumentList() { return null; }
}
