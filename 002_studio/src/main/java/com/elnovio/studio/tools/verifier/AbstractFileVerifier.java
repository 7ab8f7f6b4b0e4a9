package com.elnovio.studio.tools.verifier;

import com.elnovio.studio.StudioBundle;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the file verifiers: findFiles collects the files below the base directories once, and
 * verify then visits them in order until done or cancelled.
 */
public abstract class AbstractFileVerifier implements FileVerifier {
  private final List<VirtualFile> myFiles = new ArrayList<>();

  /**
   * Adds the files below root that need verification to files and returns it.
   */
  protected abstract List<VirtualFile> collectFiles(VirtualFile root, VerificationContext context, List<VirtualFile> files);

  /**
   * Verifies the context's current file, reporting problems through the context.
   */
  protected abstract void verifyFile(VerificationContext context);

  protected String statusString(int size) {
    return StudioBundle.message("AbstractFileVerifier.Status", getType(), size);
  }

  @Override
  public int findFiles(@NotNull VirtualFile[] baseDir, @NotNull VerificationContext context) {
    myFiles.clear();
    for (VirtualFile root : baseDir) {
      collectFiles(root, context, myFiles);
    }
    return myFiles.size();
  }

  @Override
  public void verify(@NotNull VerificationContext context, @NotNull ProgressIndicator indicator) {
    context.setDescription(statusString(myFiles.size()));
    for (VirtualFile file : myFiles) {
      if (indicator.isCanceled()) {
        break;
      }
      context.setCurrentFile(file, indicator);
      verifyFile(context);
    }
  }
}
