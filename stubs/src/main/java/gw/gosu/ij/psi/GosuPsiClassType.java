// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

public abstract class GosuPsiClassType extends GosuPsiType {
  public abstract GosuPsiClass resolve();

  public String getClassName() { return getCanonicalText().substring(getCanonicalText().lastIndexOf('.') + 1); }
  public static class ClassResolveResult {
    public gw.gosu.ij.psi.GosuPsiClass getElement() { return null; }
  public Object getSubstitutor() { return null; }
}
  public gw.gosu.ij.psi.GosuPsiType[] getParameters() { return null; }
  public boolean isAssignableFrom(gw.gosu.ij.psi.GosuPsiType p0) { return false; }
  public gw.gosu.ij.psi.GosuPsiClassType.ClassResolveResult resolveGenerics() { return null; }
}
