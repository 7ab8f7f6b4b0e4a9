// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

public interface GosuPsiAnnotation extends com.intellij.psi.PsiElement {
  default String getQualifiedName() { return null; }
  default com.intellij.psi.PsiAnnotationMemberValue findDeclaredAttributeValue(String name) { return null; }
}
