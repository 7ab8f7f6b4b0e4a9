/*
 * Adapts a CodegenMonitor to the codegen API's ProgressMonitor. Messages, warnings, errors and
 * cancellation checks go straight to the delegate, while written and deleted files are collected
 * in a set. After generation, notifyChanges turns that set into a virtual file system refresh. The
 * refresh is queued on the application thread inside a write command for the delegate's project. A
 * deleted file is recorded by its parent directory, so the folder that held it is refreshed.
 */
package com.elnovio.studio.codegen.xml;

import com.elnovio.pl.codegen.api.ProgressMonitor;
import com.elnovio.studio.codegen.CodegenMonitor;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.newvfs.RefreshQueue;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class XmlCodegenProgressMonitor implements ProgressMonitor {

  /**
   * The set removes duplicates, so deleting a/x.gx and a/y.gx stores the single entry a. The
   * queued action reads the set when it runs, not when notifyChanges is called, so paths
   * registered in between are still refreshed.
   */
  private final Set<Path> filesToRefresh = new HashSet<>();

  private final CodegenMonitor delegate;

  public XmlCodegenProgressMonitor(CodegenMonitor delegate) {
    this.delegate = delegate;
  }

  @Override
  public void info(String msg) {
    delegate.info(msg);
  }

  @Override
  public void warn(String msg) {
    delegate.warn(msg);
  }

  @Override
  public void warn(Path file, int lineNumber, int column, String msg) {
    delegate.warn(file, lineNumber, column, msg);
  }

  @Override
  public void error(String msg) {
    delegate.error(msg);
  }

  @Override
  public void error(Path file, int lineNumber, int column, String msg) {
    delegate.error(file, lineNumber, column, msg);
  }

  @Override
  public void error(Path file, int lineNumber, int column, String msg, Throwable e) {
    delegate.error(file, lineNumber, column, msg, e);
  }

  @Override
  public void checkCanceled() {
    delegate.checkCanceled();
  }

  @Override
  public void registerOutputFile(Path pathToFile) {
    this.filesToRefresh.add(pathToFile);
  }

  @Override
  public void registerDeletedFile(Path pathToFile) {
    this.filesToRefresh.add(pathToFile.getParent());
  }

  void notifyChanges() {
    // Lets update the VFS with the changes (asynchronously).
    // We can't do anything about a response here... we're a notification model, not a synchronous API.
    ApplicationManager.getApplication().invokeLater(() -> new WriteCommandAction<Void>(delegate.getProject()) {
      protected void run(@NotNull Result<Void> result) throws Throwable {
        // Each path is resolved through the local file system, which also refreshes that one
        // entry. Paths the file system cannot find come back null and are dropped, and only
        // directories are kept for the refresh below.
        VirtualFile[] directories = filesToRefresh.stream()
            .map(Path::toFile)
            .map(file -> LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file))
            .filter(Objects::nonNull)
            .filter(VirtualFile::isDirectory)
            .toArray(VirtualFile[]::new);
        // Refreshes the collected directories asynchronously and not recursively, with no callback
        // on completion.
        RefreshQueue.getInstance().refresh(true, false, null, directories);
      }
    }.execute());
  }
}
