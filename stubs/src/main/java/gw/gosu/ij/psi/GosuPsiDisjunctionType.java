// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

public class GosuPsiDisjunctionType extends GosuPsiType {
  private final java.util.List<GosuPsiType> _types;

  public GosuPsiDisjunctionType(java.util.List<GosuPsiType> types, com.intellij.psi.PsiManager manager) { _types = types; }

  /**
   * Gives the first type, or NULL when empty, not a common supertype as IntelliJ's
   * PsiDisjunctionType computes.
   */
  public GosuPsiType getLeastUpperBound() { return _types.isEmpty() ? NULL : _types.get(0); }

  public String getCanonicalText() {
    StringBuilder sb = new StringBuilder();
    for (GosuPsiType t : _types) sb.append(sb.length() == 0 ? "" : " | ").append(t.getCanonicalText());
    return sb.toString();
  }
}
