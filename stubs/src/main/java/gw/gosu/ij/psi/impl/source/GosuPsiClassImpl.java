// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi.impl.source;

public abstract class GosuPsiClassImpl implements gw.gosu.ij.psi.GosuPsiClass {
  public java.util.List<gw.gosu.ij.psi.GosuPsiField> getOwnFields() { return java.util.Collections.emptyList(); }
  public java.util.List<gw.gosu.ij.psi.GosuPsiMethod> getOwnMethods() { return java.util.Collections.emptyList(); }
  public java.util.List<gw.gosu.ij.psi.GosuPsiProperty> getOwnProperties() { return java.util.Collections.emptyList(); }
}
