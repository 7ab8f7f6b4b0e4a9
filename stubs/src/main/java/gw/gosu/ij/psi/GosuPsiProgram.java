// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

public interface GosuPsiProgram extends PsiGosuFile {
  default GosuPsiExpression getSingleExpression() { return null; }
  default boolean isSingleExpressionProgram() { return false; }
}
