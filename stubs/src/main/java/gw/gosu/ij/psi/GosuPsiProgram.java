// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

/** The program of a program file: its statements and functions are its children. */
public interface GosuPsiProgram extends GosuPsiClass {
  default GosuPsiExpression getSingleExpression() { return null; }
  default boolean isSingleExpressionProgram() { return false; }
}
