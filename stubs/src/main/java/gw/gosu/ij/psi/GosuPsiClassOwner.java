// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

public interface GosuPsiClassOwner extends com.intellij.psi.PsiFile {
  GosuPsiClass[] getClasses();
  default String getPackageName() { return null; }
}
