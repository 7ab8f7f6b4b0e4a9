// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import gw.gosu.ij.psi.impl.GosuNamedPsiClass;

/** Looks up the language's classes by name: Java classes, and the entities and typelists of the project's metadata. */
public class CommonClasses {
  public static GosuPsiClass getClass(String qualifiedName, GlobalSearchScope scope) { return GosuNamedPsiClass.find(qualifiedName, scope); }

  public static GosuPsiClass getClass(String qualifiedName, PsiElement context) {
    return GosuNamedPsiClass.find(qualifiedName, context == null ? null : GlobalSearchScope.allScope(context.getProject()));
  }

  public static boolean isITypeList(GosuPsiClass psiClass) { return false; }
}
