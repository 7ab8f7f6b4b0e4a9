// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.refactoring.copy;

public class GosuCopyFilesOrDirectoriesHandler {
  public static void copyToDirectory(com.intellij.psi.PsiFile file, String newName, Object directory) {}
}
