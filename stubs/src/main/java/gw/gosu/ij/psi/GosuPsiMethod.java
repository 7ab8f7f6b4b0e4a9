// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

public interface GosuPsiMethod extends GosuPsiMember {
  default GosuPsiParameterList getParameterList() { return null; }
  default GosuPsiType getReturnType() { return null; }
  default gw.gosu.ij.psi.GosuPsiTypeElement getReturnTypeElement() { return null; }
  default boolean hasModifierProperty(String modifier) { return false; }
}
