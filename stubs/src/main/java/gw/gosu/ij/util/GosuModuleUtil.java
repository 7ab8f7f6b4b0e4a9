// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.util;

public class GosuModuleUtil {
  public static com.intellij.openapi.vfs.VirtualFile findContentRoot(com.intellij.openapi.vfs.VirtualFile file, com.intellij.openapi.project.Project project) { return com.intellij.openapi.roots.ProjectRootManager.getInstance(project).getFileIndex().getContentRootForFile(file); }
  /** The file at the relative path under the first content root of the module that holds it. */
  public static com.intellij.openapi.vfs.VirtualFile findFile(String relativePath, com.intellij.openapi.module.Module module) {
    for (com.intellij.openapi.vfs.VirtualFile root : com.intellij.openapi.roots.ModuleRootManager.getInstance(module).getContentRoots()) {
      com.intellij.openapi.vfs.VirtualFile f = root.findFileByRelativePath(relativePath);
      if (f != null) return f;
    }
    return null;
  }
  /** The innermost source root that holds the file, among the roots of the module (or of the project's modules) given. */
  public static com.intellij.openapi.vfs.VirtualFile findSourceRoot(com.intellij.openapi.vfs.VirtualFile file, Object moduleOrProject) {
    if (file == null) return null;
    com.intellij.openapi.module.Module[] modules = moduleOrProject instanceof com.intellij.openapi.module.Module ? new com.intellij.openapi.module.Module[]{(com.intellij.openapi.module.Module) moduleOrProject}
        : com.intellij.openapi.module.ModuleManager.getInstance((com.intellij.openapi.project.Project) moduleOrProject).getModules();
    com.intellij.openapi.vfs.VirtualFile best = null;
    for (com.intellij.openapi.module.Module module : modules) {
      for (com.intellij.openapi.vfs.VirtualFile root : com.intellij.openapi.roots.ModuleRootManager.getInstance(module).getSourceRoots()) {
        if (com.intellij.openapi.vfs.VfsUtilCore.isAncestor(root, file, false) && (best == null || root.getPath().length() > best.getPath().length())) best = root;
      }
    }
    return best;
  }
  public static com.intellij.openapi.module.Module getModule(String name, com.intellij.openapi.project.Project project) { return com.intellij.openapi.module.ModuleManager.getInstance(project).findModuleByName(name); }
  /** The module first, then the modules it depends on. */
  public static java.util.List<com.intellij.openapi.module.Module> getTraversalList(com.intellij.openapi.module.Module module) {
    java.util.Set<com.intellij.openapi.module.Module> result = new java.util.LinkedHashSet<>();
    com.intellij.openapi.module.ModuleUtilCore.getDependencies(module, result);
    return new java.util.ArrayList<>(result);
  }
  public static boolean isFileInModule(com.intellij.openapi.vfs.VirtualFile file, com.intellij.openapi.module.Module module) { return module.equals(com.intellij.openapi.module.ModuleUtilCore.findModuleForFile(file, module.getProject())); }
  /** True when a module of the project declares the folder as a resource root. */
  public static boolean isResourceRoot(com.intellij.openapi.vfs.VirtualFile folder, com.intellij.openapi.project.Project project) {
    for (com.intellij.openapi.module.Module module : com.intellij.openapi.module.ModuleManager.getInstance(project).getModules()) {
      if (((com.intellij.openapi.roots.impl.ModuleRootManagerImpl) com.intellij.openapi.roots.ModuleRootManager.getInstance(module)).isResourceRoot(folder)) return true;
    }
    return false;
  }
  /** True when the folder is a source root of a module of the project. */
  public static boolean isSourceRoot(com.intellij.openapi.vfs.VirtualFile folder, com.intellij.openapi.project.Project project) {
    return folder != null && folder.equals(findSourceRoot(folder, project));
  }
  /** True when the source root that holds the file has the name given. */
  public static boolean isUnderSourceRoot(String rootName, com.intellij.openapi.vfs.VirtualFile file, Object moduleOrProject) {
    com.intellij.openapi.vfs.VirtualFile root = findSourceRoot(file, moduleOrProject);
    return root != null && root.getName().equals(rootName);
  }
}
