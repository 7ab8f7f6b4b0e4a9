// Stand-in for the IDE platform's search scopes (not the real platform).
package com.intellij.psi.search;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import java.util.*;

public abstract class GlobalSearchScope extends SearchScope {
  public static final GlobalSearchScope EMPTY_SCOPE = new GlobalSearchScope(null) {
    public boolean contains(VirtualFile file) { return false; }
  };
  private final Project project;
  protected GlobalSearchScope(Project project) { this.project = project; }
  protected GlobalSearchScope() { this(null); }
  public Project getProject() { return project; }
  public boolean accept(VirtualFile file) { return contains(file); }
  public int compare(VirtualFile file1, VirtualFile file2) { return 0; }
  public GlobalSearchScope union(SearchScope scope) {
    GlobalSearchScope me = this;
    return new GlobalSearchScope(project) {
      public boolean contains(VirtualFile file) { return me.contains(file) || scope.contains(file); }
    };
  }
  /** Holds every file. */
  public static GlobalSearchScope allScope(Project project) {
    return new GlobalSearchScope(project) {
      public boolean contains(VirtualFile file) { return true; }
    };
  }
  /** Holds the files under the project's folder. */
  public static GlobalSearchScope projectScope(Project project) {
    return new GlobalSearchScope(project) {
      public boolean contains(VirtualFile file) {
        String base = project.getBasePath();
        return base == null || file.getPath().startsWith(base);
      }
    };
  }
  /**
   * These module scopes ignore the module (and includeTests) in this stub and hold every file,
   * while the platform's module scopes keep to that module's files and dependencies.
   */
  public static GlobalSearchScope moduleWithDependenciesAndLibrariesScope(Module module) { return allScope(module.getProject()); }
  public static GlobalSearchScope moduleWithDependenciesAndLibrariesScope(Module module, boolean includeTests) { return allScope(module.getProject()); }
  public static GlobalSearchScope moduleWithDependenciesScope(Module module) { return allScope(module.getProject()); }
  public static GlobalSearchScope moduleScope(Module module) { return allScope(module.getProject()); }
}
