// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

public interface GosuPsiClass extends com.intellij.psi.PsiClass, GosuPsiMember, com.intellij.pom.PomNamedTarget {
  GosuPsiClass getContainingClass();
  GosuPsiClass getSuperClass();
  default GosuPsiMethod[] findMethodsByName(String name, boolean checkBases) { return new GosuPsiMethod[0]; }
  default GosuPsiField findFieldByName(String name, boolean checkBases) { return null; }
  default GosuPsiField[] getAllFields() { return new GosuPsiField[0]; }
  default GosuPsiMethod[] getAllMethods() { return new GosuPsiMethod[0]; }
  default GosuPsiClassType[] getImplementsListTypes() { return new GosuPsiClassType[0]; }
  /**
   * Gives null, where IntelliJ's PsiClass.getInterfaces gives an array that is empty when there
   * are none.
   */
  default gw.gosu.ij.psi.GosuPsiClass[] getInterfaces() { return null; }
  default Object getLBrace() { return null; }
  default gw.gosu.ij.psi.GosuPsiModifierList getModifierList() { return null; }
  default com.intellij.psi.PsiElement getNameIdentifier() { return null; }
  default com.intellij.psi.PsiElement getScope() { return getParent(); }
  default gw.gosu.ij.psi.GosuPsiTypeParameter[] getTypeParameters() { return null; }
  default boolean isInheritor(gw.gosu.ij.psi.GosuPsiClass baseClass, boolean checkDeep) { return false; }
  GosuPsiClass[] EMPTY_ARRAY = new GosuPsiClass[0];
}
