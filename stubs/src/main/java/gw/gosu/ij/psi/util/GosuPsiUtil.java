// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi.util;

public interface GosuPsiUtil {
  static com.intellij.psi.PsiFile getPsiFile(com.intellij.openapi.project.Project project, com.intellij.openapi.vfs.VirtualFile file) { return null; }
}
