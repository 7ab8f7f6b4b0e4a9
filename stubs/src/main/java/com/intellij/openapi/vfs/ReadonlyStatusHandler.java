// Stand-in for the IDE platform's read-only status check (not the real platform).
package com.intellij.openapi.vfs;

import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ReadonlyStatusHandler {
  private static final ReadonlyStatusHandler ourInstance = new ReadonlyStatusHandler();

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

  public OperationStatus ensureFilesWritable(VirtualFile... files) {
    List<VirtualFile> readonly = new ArrayList<>();
    for (VirtualFile f : files) if (f != null && f.exists() && !f.isWritable()) readonly.add(f);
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
