// Stand-in for the IDE platform's module (not the real platform).
package com.intellij.openapi.module;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;

public interface Module extends UserDataHolder, Disposable {
  String getName();

  Project getProject();

  VirtualFile getModuleFile();

  String getModuleFilePath();

  boolean isDisposed();

  <T> T getComponent(Class<T> componentClass);

  GlobalSearchScope getModuleScope();

  GlobalSearchScope getModuleWithDependenciesScope();

  GlobalSearchScope getModuleWithDependenciesAndLibrariesScope(boolean includeTests);

  GlobalSearchScope getModuleContentScope();

  GlobalSearchScope getModuleContentWithDependenciesScope();
}
