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
  /** The innermost source root that holds the file, among the roots of the module (or of the project's modules) given. */
  public static com.intellij.openapi.vfs.VirtualFile findSourceRoot(com.intellij.openapi.vfs.VirtualFile p0, Object p1) {
    if (p0 == null) return null;
    com.intellij.openapi.module.Module[] modules = p1 instanceof com.intellij.openapi.module.Module ? new com.intellij.openapi.module.Module[]{(com.intellij.openapi.module.Module) p1}
        : com.intellij.openapi.module.ModuleManager.getInstance((com.intellij.openapi.project.Project) p1).getModules();
    com.intellij.openapi.vfs.VirtualFile best = null;
    for (com.intellij.openapi.module.Module module : modules) {
      for (com.intellij.openapi.vfs.VirtualFile root : com.intellij.openapi.roots.ModuleRootManager.getInstance(module).getSourceRoots()) {
        if (com.intellij.openapi.vfs.VfsUtilCore.isAncestor(root, p0, false) && (best == null || root.getPath().length() > best.getPath().length())) best = root;
      }
    }
    return best;
  }
  public static com.intellij.openapi.module.Module getModule(String p0, com.intellij.openapi.project.Project p1) { return com.intellij.openapi.module.ModuleManager.getInstance(p1).findModuleByName(p0); }
  /** The module first, then the modules it depends on. */
  public static java.util.List<com.intellij.openapi.module.Module> getTraversalList(com.intellij.openapi.module.Module p0) {
    java.util.Set<com.intellij.openapi.module.Module> result = new java.util.LinkedHashSet<>();
    com.intellij.openapi.module.ModuleUtilCore.getDependencies(p0, result);
    return new java.util.ArrayList<>(result);
  }
  public static boolean isFileInModule(com.intellij.openapi.vfs.VirtualFile p0, com.intellij.openapi.module.Module p1) { return p1.equals(com.intellij.openapi.module.ModuleUtilCore.findModuleForFile(p0, p1.getProject())); }
  /** True when a module of the project declares the folder as a resource root. */
  public static boolean isResourceRoot(com.intellij.openapi.vfs.VirtualFile p0, com.intellij.openapi.project.Project p1) {
    for (com.intellij.openapi.module.Module module : com.intellij.openapi.module.ModuleManager.getInstance(p1).getModules()) {
      if (((com.intellij.openapi.roots.impl.ModuleRootManagerImpl) com.intellij.openapi.roots.ModuleRootManager.getInstance(module)).isResourceRoot(p0)) return true;
    }
    return false;
  }
  /** True when the folder is a source root of a module of the project. */
  public static boolean isSourceRoot(com.intellij.openapi.vfs.VirtualFile p0, com.intellij.openapi.project.Project p1) {
    return p0 != null && p0.equals(findSourceRoot(p0, p1));
  }
  /** True when the source root that holds the file has the name given. */
  public static boolean isUnderSourceRoot(String p0, com.intellij.openapi.vfs.VirtualFile p1, Object p2) {
    com.intellij.openapi.vfs.VirtualFile root = findSourceRoot(p1, p2);
    return root != null && root.getName().equals(p0);
  }
}
