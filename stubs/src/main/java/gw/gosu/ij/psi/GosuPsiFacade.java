// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;

/** Finds the language's classes and packages; no index of them is kept here, so it finds none. */
public class GosuPsiFacade {
  public static final GosuPsiFacade SERVICE = new GosuPsiFacade(null);

  private final Project _project;

  protected GosuPsiFacade(Project project) { _project = project; }

  public static GosuPsiFacade getInstance(Project project) { return new GosuPsiFacade(project); }

  public Project getProject() { return _project; }

  public GosuPsiClass findClass(String qualifiedName, GlobalSearchScope scope) { return null; }

  public GosuPsiPackage findPackage(String qualifiedName) { return null; }

  public GosuPsiElementFactory getElementFactory() { return GosuPsiElementFactory.SERVICE; }

  public GosuPsiElementFactory getElementFactory(Project project) { return GosuPsiElementFactory.SERVICE; }

  public ConstantEvaluationHelper getConstantEvaluationHelper() { return new ConstantEvaluationHelper(); }

  public static class ConstantEvaluationHelper {
    public Object computeConstantExpression(PsiElement expression) { return null; }
  }
}
