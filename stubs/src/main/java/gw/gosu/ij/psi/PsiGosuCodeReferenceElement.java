// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

public interface PsiGosuCodeReferenceElement extends com.intellij.psi.PsiElement {
  default String getQualifiedName() { return null; }
  default com.intellij.psi.PsiElement resolve() { return null; }
}
