// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;

/** The PSI types of common classes, by name. */
public class CommonTypes {
  /**
   * The context is ignored in this stub; each name resolves with a null scope.
   */
  public static GosuPsiClassType getType(String qualifiedName, PsiElement context) { return named(qualifiedName); }

  public static GosuPsiClassType Boolean(PsiElement context) { return named("java.lang.Boolean"); }

  public static GosuPsiClassType Bean(PsiElement context) { return named("java.lang.Object"); }

  public static GosuPsiClassType Date(PsiElement context) { return named("java.util.Date"); }

  public static GosuPsiClassType Object(PsiElement scope) { return named("java.lang.Object"); }

  public static GosuPsiClassType getType(String qualifiedName, GlobalSearchScope scope) { return named(qualifiedName, scope); }

  /**
   * Always false in this stub, for every type.
   */
  public static boolean isEnum(GosuPsiType type) { return false; }

  public static boolean isIEntityType(GosuPsiType type) { return false; }

  private static GosuPsiClassType named(final String name) { return named(name, null); }

  private static GosuPsiClassType named(final String name, final GlobalSearchScope scope) {
    return new GosuPsiClassType() {
      public GosuPsiClass resolve() { return CommonClasses.getClass(name, scope); }
      public GlobalSearchScope getResolveScope() { return scope; }
      public String getCanonicalText() { return name; }
    };
  }
}
