// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.util;

public class GosuModuleUtil {
  public static com.intellij.openapi.vfs.VirtualFile findContentRoot(com.intellij.openapi.vfs.VirtualFile p0, com.intellij.openapi.project.Project p1) { return null; }
  public static com.intellij.openapi.vfs.VirtualFile findFile(String p0, com.intellij.openapi.module.Module p1) { return null; }
  public static com.intellij.openapi.vfs.VirtualFile findSourceRoot(com.intellij.openapi.vfs.VirtualFile p0, Object p1) { return null; }
  public static com.intellij.openapi.module.Module getModule(String p0, com.intellij.openapi.project.Project p1) { return null; }
  public static java.util.List<com.intellij.openapi.module.Module> getTraversalList(com.intellij.openapi.module.Module p0) { return java.util.Collections.emptyList(); }
  public static boolean isFileInModule(com.intellij.openapi.vfs.VirtualFile p0, com.intellij.openapi.module.Module p1) { return false; }
  public static boolean isResourceRoot(com.intellij.openapi.vfs.VirtualFile p0, com.intellij.openapi.project.Project p1) { return false; }
  public static boolean isSourceRoot(com.intellij.openapi.vfs.VirtualFile p0, com.intellij.openapi.project.Project p1) { return false; }
  public static boolean isUnderSourceRoot(String p0, com.intellij.openapi.vfs.VirtualFile p1, Object p2) { return false; }
}
