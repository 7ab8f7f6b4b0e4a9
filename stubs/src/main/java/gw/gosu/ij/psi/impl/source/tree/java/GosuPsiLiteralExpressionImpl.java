// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi.impl.source.tree.java;

public abstract class GosuPsiLiteralExpressionImpl implements gw.gosu.ij.psi.GosuPsiLiteralExpression {
  public String getValue() { return null; }
}
