// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

public interface GosuPsiReferenceExpression extends GosuPsiExpression, PsiGosuCodeReferenceElement {
  default GosuPsiExpression getQualifierExpression() { return null; }
  default String getReferenceName() { return null; }
  default com.intellij.psi.PsiElement getReferenceNameElement() { return null; }
  default boolean isQualified() { return false; }
  default void setQualifierExpression(Object qualifier) {}
}
