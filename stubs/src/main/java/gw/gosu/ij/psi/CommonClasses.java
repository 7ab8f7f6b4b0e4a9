// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;

/** Looks up the language's classes by name; classes are not indexed here, so none are found. */
public class CommonClasses {
  public static GosuPsiClass getClass(String qualifiedName, GlobalSearchScope scope) { return null; }

  public static GosuPsiClass getClass(String qualifiedName, PsiElement context) { return null; }

  public static boolean isITypeList(GosuPsiClass psiClass) { return false; }
}
