/*
 * Takes part in IntelliJ's write-access check. For each requested file, it lets the
 * IFileAccessRequestor stored as copyable user data make the file writable, and it asks the
 * project's ReadonlyStatusHandler about the file linked under REAL_FILE. Every file either of
 * these reports back is collected and returned as denied.
 */
package com.elnovio.studio.util;

import com.google.common.collect.Lists;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.ReadonlyStatusHandler;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.WritingAccessProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Requests write access for files and the files they depend on.
 */
public class DependentFilesAccessProvider extends WritingAccessProvider {
  private final Project myProject;

  public DependentFilesAccessProvider(Project project) {
    myProject = project;
  }

  @Override
  public boolean isPotentiallyWritable(@NotNull VirtualFile file) {
    // Every file counts as possibly writable, leaving the decision to requestWriting.
    return true;
  }

  /**
   * Copyable user data key that links a file to another file whose write access is requested along
   * with it.
   */
  public static Key<VirtualFile> REAL_FILE = Key.create("REAL_FILE");

  @Override
  @NotNull
  public Collection<VirtualFile> requestWriting(@NotNull VirtualFile... files) {
    List<VirtualFile> denied = Lists.newArrayList();

    for (VirtualFile file : files) {
      IFileAccessRequestor requestor = file.getCopyableUserData(IFileAccessRequestor.FILE_ACCESS_REQUESTOR);
      if (requestor != null) {
        Collections.addAll(denied, requestor.ensureFilesWritable(file));
      }
      VirtualFile realFile = file.getCopyableUserData(REAL_FILE);
      if (realFile != null) {
        // Only the files the handler reports as still read-only are added; a file carrying neither
        // key adds nothing to denied.
        Collections.addAll(denied, ReadonlyStatusHandler.getInstance(myProject).ensureFilesWritable(new VirtualFile[]{realFile}).getReadonlyFiles());
      }
    }

    return denied;
  }
}
