// Stand-in for the IDE platform's directory PSI (not the real platform).
package com.intellij.psi.impl.file;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;

public abstract class PsiDirectoryFactory {
  /**
   * Each call builds a new factory in this stub, unlike the platform, which returns the project's
   * single service.
   */
  public static PsiDirectoryFactory getInstance(Project project) {
    return new PsiDirectoryFactory() {
      public PsiDirectory createDirectory(VirtualFile file) { return new PsiDirectoryImpl(PsiManager.getInstance(project), file); }
    };
  }
  public abstract PsiDirectory createDirectory(VirtualFile file);
  public String getQualifiedName(PsiDirectory directory, boolean presentable) { return directory.getVirtualFile().getPath(); }
  public boolean isPackage(PsiDirectory directory) { return false; }
}
