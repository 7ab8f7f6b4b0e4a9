// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

public interface GosuPsiMember extends GosuPsiModifierListOwner, com.intellij.psi.PsiNamedElement {
  default gw.gosu.ij.psi.GosuPsiClass getContainingClass() { return null; }
}
