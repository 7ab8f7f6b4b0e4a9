// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi.impl;

public class GosuConstantExpressionEvaluator {
  public static Object computeConstantExpression(gw.gosu.ij.psi.GosuPsiExpression expression, boolean throwExceptionOnOverflow) { return null; }
}
