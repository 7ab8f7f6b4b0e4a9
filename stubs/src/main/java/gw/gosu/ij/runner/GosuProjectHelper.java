// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.runner;

public interface GosuProjectHelper {
  default com.intellij.openapi.module.Module getScratchpadModule(com.intellij.openapi.project.Project project) { return null; }
  default boolean canExecuteProgramFromBytecode(String fullClassName, com.intellij.psi.search.GlobalSearchScope searchScope) { return false; }
}
