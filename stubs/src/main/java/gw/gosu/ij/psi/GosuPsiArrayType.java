// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

public class GosuPsiArrayType extends GosuPsiType {
  private final GosuPsiType _componentType;

  public GosuPsiArrayType(GosuPsiType componentType) { _componentType = componentType; }

  public GosuPsiType getComponentType() { return _componentType; }

  public String getCanonicalText() { return _componentType.getCanonicalText() + "[]"; }
}
