// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi.impl.source.tree.java;

public abstract class GosuPsiEvalExpressionImpl implements gw.gosu.ij.psi.GosuPsiExpression {
}
