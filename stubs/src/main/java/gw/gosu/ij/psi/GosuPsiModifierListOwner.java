// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

public interface GosuPsiModifierListOwner extends com.intellij.psi.PsiElement {
  default GosuPsiModifierList getModifierList() { return null; }
}
