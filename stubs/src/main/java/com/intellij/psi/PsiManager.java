// Stand-in for the IDE platform's PSI manager (not the real platform).
package com.intellij.psi;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.PsiManagerImpl;

public abstract class PsiManager {
  public static PsiManager getInstance(Project project) { return PsiManagerImpl.instance(project); }
  public abstract Project getProject();
  public abstract PsiFile findFile(VirtualFile file);
  public abstract PsiDirectory findDirectory(VirtualFile file);
  public abstract FileViewProvider findViewProvider(VirtualFile file);
  public abstract boolean areElementsEquivalent(PsiElement element1, PsiElement element2);
  public abstract void addPsiTreeChangeListener(PsiTreeChangeListener listener);
  public abstract void addPsiTreeChangeListener(PsiTreeChangeListener listener, Disposable parentDisposable);
  public abstract void removePsiTreeChangeListener(PsiTreeChangeListener listener);
  public abstract void reloadFromDisk(PsiFile file);
  public abstract boolean isInProject(PsiElement element);
  public abstract void dropResolveCaches();
  public abstract void dropPsiCaches();
  public abstract long getModificationCount();
  /**
   * Both methods do nothing in this stub, unlike the platform's manager, which counts nested
   * starts and finishes to know whether a batch mode is open.
   */
  public void startBatchFilesProcessingMode() { }
  public void finishBatchFilesProcessingMode() { }
}
