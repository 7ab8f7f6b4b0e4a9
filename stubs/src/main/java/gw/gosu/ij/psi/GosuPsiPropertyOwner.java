// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

public interface GosuPsiPropertyOwner extends com.intellij.psi.PsiElement {
  default GosuPsiProperty getProperty() { return null; }
}
