// Stand-in for the IDE platform's project roots (not the real platform).
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ProjectRootManager {
  private static final Map<Project, ProjectRootManager> ourInstances = new WeakHashMap<>();
  private final Project myProject;
  private Sdk mySdk;

  private ProjectRootManager(Project project) {
    myProject = project;
  }

  public static synchronized ProjectRootManager getInstance(Project project) {
    return ourInstances.computeIfAbsent(project, ProjectRootManager::new);
  }

  public Sdk getProjectSdk() {
    return mySdk;
  }

  public void setProjectSdk(Sdk sdk) {
    mySdk = sdk;
  }

  public VirtualFile[] getContentRoots() {
    List<VirtualFile> roots = new ArrayList<>();
    for (Module m : ModuleManager.getInstance(myProject).getModules()) roots.addAll(List.of(ModuleRootManager.getInstance(m).getContentRoots()));
    return roots.toArray(VirtualFile.EMPTY_ARRAY);
  }

  public VirtualFile[] getContentSourceRoots() {
    List<VirtualFile> roots = new ArrayList<>();
    for (Module m : ModuleManager.getInstance(myProject).getModules()) roots.addAll(List.of(ModuleRootManager.getInstance(m).getSourceRoots()));
    return roots.toArray(VirtualFile.EMPTY_ARRAY);
  }

  public ProjectFileIndex getFileIndex() {
    return new ProjectFileIndex() {
      public Module getModuleForFile(VirtualFile file) {
        return ModuleUtilCore.findModuleForFile(file, myProject);
      }

      public VirtualFile getSourceRootForFile(VirtualFile file) {
        return rootOf(getContentSourceRoots(), file);
      }

      public VirtualFile getContentRootForFile(VirtualFile file) {
        return rootOf(getContentRoots(), file);
      }

      public boolean isInContent(VirtualFile file) {
        return getContentRootForFile(file) != null;
      }

      public boolean isInSourceContent(VirtualFile file) {
        return getSourceRootForFile(file) != null;
      }

      // Library sources never count here, unlike the platform, where isInSource is also true for
      // files under library source roots.
      public boolean isInSource(VirtualFile file) {
        return isInSourceContent(file);
      }

      // Ignores rootTypes and checks only for any source root, unlike the platform, which matches
      // the root's type.
      public boolean isUnderSourceRootOfType(VirtualFile file, java.util.Set<? extends org.jetbrains.jps.model.module.JpsModuleSourceRootType<?>> rootTypes) {
        return isInSourceContent(file);
      }

      // Always false here and in isInLibrarySource: this stub knows no libraries, while the
      // platform checks library roots.
      public boolean isInLibraryClasses(VirtualFile file) {
        return false;
      }

      public boolean isInLibrarySource(VirtualFile file) {
        return false;
      }
    };
  }

  private static VirtualFile rootOf(VirtualFile[] roots, VirtualFile file) {
    VirtualFile best = null;
    for (VirtualFile root : roots) {
      if (VfsUtil.isAncestor(root, file, false) && (best == null || root.getPath().length() > best.getPath().length())) best = root;
    }
    return best;
  }
}
