// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.util;

public class GosuModuleUtil {
  public static com.intellij.openapi.vfs.VirtualFile findContentRoot(com.intellij.openapi.vfs.VirtualFile p0, com.intellij.openapi.project.Project p1) { return com.intellij.openapi.roots.ProjectRootManager.getInstance(p1).getFileIndex().getContentRootForFile(p0); }
  /** The file at the relative path under the first content root of the module that holds it. */
  public static com.intellij.openapi.vfs.VirtualFile findFile(String p0, com.intellij.openapi.module.Module p1) {
    for (com.intellij.openapi.vfs.VirtualFile root : com.intellij.openapi.roots.ModuleRootManager.getInstance(p1).getContentRoots()) {
      com.intellij.openapi.vfs.VirtualFile f = root.findFileByRelativePath(p0);
      if (f != null) return f;
    }
    return null;
  }
  public static com.intellij.openapi.vfs.VirtualFile findSourceRoot(com.intellij.openapi.vfs.VirtualFile p0, Object p1) { return null; }
  public static com.intellij.openapi.module.Module getModule(String p0, com.intellij.openapi.project.Project p1) { return com.intellij.openapi.module.ModuleManager.getInstance(p1).findModuleByName(p0); }
  /** The module first, then the modules it depends on. */
  public static java.util.List<com.intellij.openapi.module.Module> getTraversalList(com.intellij.openapi.module.Module p0) {
    java.util.Set<com.intellij.openapi.module.Module> result = new java.util.LinkedHashSet<>();
    com.intellij.openapi.module.ModuleUtilCore.getDependencies(p0, result);
    return new java.util.ArrayList<>(result);
  }
  public static boolean isFileInModule(com.intellij.openapi.vfs.VirtualFile p0, com.intellij.openapi.module.Module p1) { return p1.equals(com.intellij.openapi.module.ModuleUtilCore.findModuleForFile(p0, p1.getProject())); }
  public static boolean isResourceRoot(com.intellij.openapi.vfs.VirtualFile p0, com.intellij.openapi.project.Project p1) { return false; }
  public static boolean isSourceRoot(com.intellij.openapi.vfs.VirtualFile p0, com.intellij.openapi.project.Project p1) { return false; }
  public static boolean isUnderSourceRoot(String p0, com.intellij.openapi.vfs.VirtualFile p1, Object p2) { return false; }
}
