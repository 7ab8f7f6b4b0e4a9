// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

public abstract class GosuPsiType {
  public static final GosuPsiType NULL = new GosuPsiType() {
    public String getCanonicalText() { return "null"; }
  };

  public abstract String getCanonicalText();

  public GosuPsiType[] getSuperTypes() { return new GosuPsiType[0]; }

  public String getPresentableText() { return getCanonicalText(); }

  @Override
  public String toString() { return getCanonicalText(); }
  public com.intellij.psi.search.GlobalSearchScope getResolveScope() { return null; }
  /**
   * Always false, unlike IntelliJ's PsiType, which tests assignability.
   */
  public boolean isAssignableFrom(gw.gosu.ij.psi.GosuPsiType type) { return false; }
}
