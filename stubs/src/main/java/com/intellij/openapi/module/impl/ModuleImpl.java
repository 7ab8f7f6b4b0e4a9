// Stand-in for the IDE platform's module over a folder (not the real platform).
package com.intellij.openapi.module.impl;

import com.intellij.openapi.components.impl.ComponentHolder;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;

import java.io.File;

public class ModuleImpl extends ComponentHolder implements Module {
  private final Project myProject;
  private final File myDir;
  private boolean myDisposed;

  public ModuleImpl(Project project, File dir) {
    myProject = project;
    myDir = dir;
  }

  /** The name of the folder's module file (.iml) when it holds one, else the folder's name. */
  public String getName() {
    // Read from the folder on every call, where the platform fixes a module's name when it loads:
    // one .iml gives its base name, none or several give the folder's name.
    String[] moduleFiles = myDir.list((d, n) -> n.endsWith(".iml"));
    return moduleFiles != null && moduleFiles.length == 1 ? moduleFiles[0].substring(0, moduleFiles[0].length() - 4) : myDir.getName();
  }

  public Project getProject() {
    return myProject;
  }

  public File getDir() {
    return myDir;
  }

  public VirtualFile getModuleFile() {
    return LocalFileSystem.getInstance().findFileByIoFile(new File(myDir, getName() + ".iml"));
  }

  public String getModuleFilePath() {
    return new File(myDir, getName() + ".iml").getPath().replace('\\', '/');
  }

  public boolean isDisposed() {
    return myDisposed;
  }

  public void dispose() {
    myDisposed = true;
  }

  public GlobalSearchScope getModuleScope() {
    return GlobalSearchScope.moduleScope(this);
  }

  public GlobalSearchScope getModuleWithDependenciesScope() {
    return GlobalSearchScope.moduleWithDependenciesScope(this);
  }

  public GlobalSearchScope getModuleWithDependenciesAndLibrariesScope(boolean includeTests) {
    return GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(this, includeTests);
  }

  public GlobalSearchScope getModuleContentScope() {
    return GlobalSearchScope.moduleScope(this);
  }

  public GlobalSearchScope getModuleContentWithDependenciesScope() {
    return GlobalSearchScope.moduleWithDependenciesScope(this);
  }

  @Override
  public String toString() {
    return "Module " + getName();
  }
}
