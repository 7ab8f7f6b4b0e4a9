// Stand-in for the IDE platform's read-only status check (not the real platform).
package com.intellij.openapi.vfs;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ReadonlyStatusHandler {
  private static final ReadonlyStatusHandler ourInstance = new ReadonlyStatusHandler();

  /**
   * Ignores the project and returns one shared handler, where the platform keeps one per project.
   */
  public static ReadonlyStatusHandler getInstance(Project project) {
    return ourInstance;
  }

  public static boolean ensureFilesWritable(Project project, VirtualFile... files) {
    return !getInstance(project).ensureFilesWritable(files).hasReadonlyFiles();
  }

  public static boolean ensureFilesWritable(Project project, Collection<VirtualFile> files) {
    return ensureFilesWritable(project, files.toArray(VirtualFile.EMPTY_ARRAY));
  }

  public OperationStatus ensureFilesWritable(Collection<VirtualFile> files) {
    return ensureFilesWritable(files.toArray(VirtualFile.EMPTY_ARRAY));
  }

  /**
   * The files given that stay read-only: those the file system marks so, and those a registered
   * writing access provider refuses, which the host's message names.
   */
  public OperationStatus ensureFilesWritable(VirtualFile... files) {
    // Only reports read-only files, unlike the platform, which asks to make them writable or
    // clears their read-only flag.
    List<VirtualFile> readonly = new ArrayList<>();
    for (VirtualFile f : files) if (f != null && f.exists() && !f.isWritable()) readonly.add(f);
    List<VirtualFile> asked = new ArrayList<>();
    for (VirtualFile f : files) if (f != null && !readonly.contains(f)) asked.add(f);
    Set<VirtualFile> refused = new LinkedHashSet<>();
    for (Object o : Extensions.getRootArea().getExtensionPoint("com.intellij.writingAccessProvider").getExtensions()) {
      WritingAccessProvider provider = (WritingAccessProvider) o;
      for (VirtualFile f : asked) if (!provider.isPotentiallyWritable(f)) refused.add(f);
      refused.addAll(provider.requestWriting(asked.toArray(VirtualFile.EMPTY_ARRAY)));
    }
    if (!refused.isEmpty()) {
      StringBuilder names = new StringBuilder();
      for (VirtualFile f : refused) names.append('\n').append(f.getPresentableUrl());
      ApplicationManager.getApplication().invokeLater(() -> Messages.showErrorDialog("Cannot modify a read-only file:" + names, "Read-only File"));
    }
    readonly.addAll(refused);
    return new OperationStatus(readonly.toArray(VirtualFile.EMPTY_ARRAY));
  }

  public static class OperationStatus {
    private final VirtualFile[] myReadonlyFiles;

    public OperationStatus(VirtualFile[] readonlyFiles) {
      myReadonlyFiles = readonlyFiles;
    }

    public VirtualFile[] getReadonlyFiles() {
      return myReadonlyFiles;
    }

    public boolean hasReadonlyFiles() {
      return myReadonlyFiles.length > 0;
    }

  }
}
