// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

public interface GosuPsiMethodCallExpression extends GosuPsiCallExpression {
  default gw.gosu.ij.psi.GosuPsiReferenceExpression getMethodExpression() { return null; }
  default gw.gosu.ij.psi.GosuPsiMethod resolveMethod() { return null; }
}
