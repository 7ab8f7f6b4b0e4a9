// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

import com.intellij.psi.PsiElementVisitor;

/** Visits the language's PSI elements; each visit goes to {@link #visitElement} unless overridden. */
public class GosuElementVisitor extends PsiElementVisitor {
  public static final GosuElementVisitor EMPTY_VISITOR = new GosuElementVisitor();

  public void visitGosuFile(PsiGosuFile file) { visitFile(file); }
  public void visitField(GosuPsiField field) { visitElement(field); }
  public void visitLocalVariable(GosuPsiLocalVariable variable) { visitElement(variable); }
  public void visitTypeElement(GosuPsiTypeElement type) { visitElement(type); }
  public void visitReferenceElement(PsiGosuCodeReferenceElement reference) { visitElement(reference); }
  public void visitExpression(GosuPsiExpression expression) { visitElement(expression); }
  public void visitReferenceExpression(GosuPsiReferenceExpression expression) { visitExpression(expression); }
  public void visitMethodCallExpression(GosuPsiMethodCallExpression expression) { visitExpression(expression); }
}
