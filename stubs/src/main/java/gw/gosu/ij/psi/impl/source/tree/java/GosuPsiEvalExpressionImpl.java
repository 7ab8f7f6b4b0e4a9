// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi.impl.source.tree.java;

/** An eval(...) expression of the syntax tree. */
public abstract class GosuPsiEvalExpressionImpl extends com.intellij.psi.impl.PsiElementBase implements gw.gosu.ij.psi.GosuPsiExpression {
  protected GosuPsiEvalExpressionImpl() { super(null); }
}
