// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi.util;

import com.intellij.psi.PsiManager;

import gw.gosu.ij.psi.GosuPsiClass;

public class GosuClassUtil {
  public static boolean isTopLevelClass(GosuPsiClass psiClass) { return psiClass.getContainingClass() == null; }

  public static GosuPsiClass findPsiClass(PsiManager manager, String qualifiedName) { return null; }
}
