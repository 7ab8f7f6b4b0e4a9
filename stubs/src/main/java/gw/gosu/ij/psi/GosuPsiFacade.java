// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import gw.gosu.ij.psi.impl.GosuNamedPsiClass;

/** Finds the language's classes (from the project's sources, the class path and the metadata); packages are not kept here. */
public class GosuPsiFacade {
  public static final GosuPsiFacade SERVICE = new GosuPsiFacade(null);

  private final Project _project;

  protected GosuPsiFacade(Project project) { _project = project; }

  public static GosuPsiFacade getInstance(Project project) { return new GosuPsiFacade(project); }

  public Project getProject() { return _project; }

  public GosuPsiClass findClass(String qualifiedName, GlobalSearchScope scope) { return GosuNamedPsiClass.find(qualifiedName, scope); }

  public GosuPsiPackage findPackage(String qualifiedName) { return null; }

  public GosuPsiElementFactory getElementFactory() { return GosuPsiElementFactory.SERVICE; }

  public GosuPsiElementFactory getElementFactory(Project project) { return GosuPsiElementFactory.SERVICE; }

  public ConstantEvaluationHelper getConstantEvaluationHelper() { return new ConstantEvaluationHelper(); }

  public static class ConstantEvaluationHelper {
    public Object computeConstantExpression(PsiElement expression) { return null; }
  }
}
