// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

public abstract class GosuPsiClassType extends GosuPsiType {
  public abstract GosuPsiClass resolve();

  public String getClassName() { return getCanonicalText().substring(getCanonicalText().lastIndexOf('.') + 1); }

  public GosuPsiType[] getParameters() { return new GosuPsiType[0]; }

  public boolean isAssignableFrom(GosuPsiType type) { return type != null && getCanonicalText().equals(type.getCanonicalText()); }

  @Override
  public boolean equals(Object o) { return o instanceof GosuPsiClassType && getCanonicalText().equals(((GosuPsiClassType) o).getCanonicalText()); }

  @Override
  public int hashCode() { return getCanonicalText().hashCode(); }

  public ClassResolveResult resolveGenerics() { return new ClassResolveResult(resolve()); }

  /** The class a type names, with the substitution of its type parameters. */
  public static class ClassResolveResult {
    private final GosuPsiClass _element;

    public ClassResolveResult(GosuPsiClass element) { _element = element; }

    public GosuPsiClass getElement() { return _element; }

    public GosuPsiSubstitutor getSubstitutor() { return typeParameter -> null; }
  }
}
