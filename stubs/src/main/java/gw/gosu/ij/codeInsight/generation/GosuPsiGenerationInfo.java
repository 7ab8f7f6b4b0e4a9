// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.codeInsight.generation;

public class GosuPsiGenerationInfo<T> {
  private final T _member;

  public GosuPsiGenerationInfo(T member) { _member = member; }

  public void insert(gw.gosu.ij.psi.GosuPsiClass p0, Object p1, boolean p2) {}
}
