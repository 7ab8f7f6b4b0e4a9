package com.elnovio.studio.tools.verifier;

import com.elnovio.studio.StudioBundle;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the file verifiers: findFiles collects the files below the base directories once, and
 * verify then visits them in order until done or cancelled.
 */
public abstract class AbstractFileVerifier implements FileVerifier {
  private final Set<VirtualFile> _files = new LinkedHashSet<>();

  /**
   * Adds the files below root that need verification to files and returns it.
   */
  protected abstract List<VirtualFile> collectFiles(VirtualFile root, VerificationContext context, List<VirtualFile> files);

  /**
   * Verifies the context's current file, reporting problems through the context.
   */
  protected abstract void verifyFile(VerificationContext context);

  protected String statusString(int size) {
    return StudioBundle.message("AbstractFileVerifier.Status", getType().getLabel(), size);
  }

  @Override
  public int findFiles(@NotNull VirtualFile[] baseDir, @NotNull VerificationContext context) {
    _files.clear();
    for (VirtualFile root : baseDir) {
      // A file under two overlapping roots is verified once.
      _files.addAll(collectFiles(root, context, new ArrayList<>()));
    }
    return _files.size();
  }

  @Override
  public void verify(@NotNull VerificationContext context, @NotNull ProgressIndicator indicator) {
    indicator.setText(statusString(_files.size()));
    for (VirtualFile file : _files) {
      if (indicator.isCanceled()) {
        break;
      }
      context.setCurrentFile(file, indicator);
      verifyFile(context);
    }
  }
}
