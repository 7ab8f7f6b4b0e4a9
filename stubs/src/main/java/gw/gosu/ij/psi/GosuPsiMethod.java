// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

public interface GosuPsiMethod extends GosuPsiMember {
  default Object getParameterList() { return null; }
  default gw.lang.reflect.IType getReturnType() { return null; }
  default gw.gosu.ij.psi.GosuPsiTypeElement getReturnTypeElement() { return null; }
  default boolean hasModifierProperty(String p0) { return false; }
}
