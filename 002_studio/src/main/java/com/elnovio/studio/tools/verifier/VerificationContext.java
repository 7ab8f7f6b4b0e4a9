/*
 * Contract between verifiers and whatever receives their progress and errors. lastVerifyTime
 * treats the modification time of a per-project file from VerificationContextImpl as the previous
 * verification time. It returns -1 when that file does not exist.
 */
package com.elnovio.studio.tools.verifier;

import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public interface VerificationContext {
  static long lastVerifyTime(Project p) {
    return hasBeenVerifiedBefore(p) ? VerificationContextImpl.getFile(p).lastModified() : -1;
  }

  static boolean hasBeenVerifiedBefore(Project p) {
    return VerificationContextImpl.getFile(p).exists();
  }

  void setSinceTime(long time);
  void setOperation(VerifyOperation operation);
  VerifyOperation getOperation();
  void showError(String message, int line, int column);
  void start();
  void cancel();
  void done();
  Project getProject();
  void setCurrentFile(VirtualFile file, @NotNull ProgressIndicator indicator);
  VirtualFile getCurrentFile();
  boolean shouldVerify(@NotNull VirtualFile f);
  void setTotalFileCount(int i);
  int getTotalFileCount();
  void setDescription(String s);
}
