// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.actions;

public interface GosuScratchpadAction {
  class WarningProvider {
  }
  static com.intellij.openapi.vfs.VirtualFile getScratchpadFile(com.intellij.openapi.project.Project p0) { return null; }
  static boolean isScratcpadFile(com.intellij.psi.PsiFile p0) { return false; }
}
