// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

public interface GosuPsiTypeElement extends com.intellij.psi.PsiElement {
  default gw.gosu.ij.psi.GosuPsiClassType getType() { return null; }
}
