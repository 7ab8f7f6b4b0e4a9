// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.actions;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

/** The scratchpad, a program file kept per project; none is set up here. */
public class GosuScratchpadAction {
  /** Gives a warning to show before a scratchpad file runs, or null. */
  public interface WarningProvider {
    String getWarning(PsiFile psiFile);
  }

  public static VirtualFile getScratchpadFile(Project project) { return null; }

  public static boolean isScratcpadFile(PsiFile file) {
    VirtualFile scratchpad = file == null ? null : getScratchpadFile(file.getProject());
    return scratchpad != null && scratchpad.equals(file.getVirtualFile());
  }
}
