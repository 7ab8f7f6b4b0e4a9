// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.plugin.ij.lang.psi.custom;

public interface CustomGosuClass extends gw.gosu.ij.psi.GosuPsiClass, com.intellij.navigation.NavigationItem {
  default com.intellij.psi.PsiElement getField(String name, Object context) { return null; }
}
