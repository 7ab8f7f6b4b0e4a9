// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

public interface GosuPsiModifierList extends com.intellij.psi.PsiElement {
  default gw.gosu.ij.psi.GosuPsiAnnotation findAnnotation(String qualifiedName) { return null; }
  default GosuPsiAnnotation[] getAnnotations() { return new GosuPsiAnnotation[0]; }
  default boolean hasModifierProperty(String name) { return false; }
}
