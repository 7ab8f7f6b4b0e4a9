// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

public interface GosuPsiPostfixExpression extends GosuPsiExpression {
  default Object getOperand() { return null; }
}
