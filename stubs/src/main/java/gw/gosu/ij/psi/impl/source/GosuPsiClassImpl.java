// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi.impl.source;

/** A Gosu class of the syntax tree; its members are its children. */
public abstract class GosuPsiClassImpl extends com.intellij.psi.impl.PsiElementBase implements gw.gosu.ij.psi.GosuPsiClass {
  protected GosuPsiClassImpl() { super(null); }
  public java.util.List<gw.gosu.ij.psi.GosuPsiField> getOwnFields() { return java.util.Collections.emptyList(); }
  public java.util.List<gw.gosu.ij.psi.GosuPsiMethod> getOwnMethods() { return java.util.Collections.emptyList(); }
  public java.util.List<gw.gosu.ij.psi.GosuPsiProperty> getOwnProperties() { return java.util.Collections.emptyList(); }
}
