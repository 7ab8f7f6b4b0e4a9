// Stand-in for the IDE platform's files forced to plain text (not the real platform).
package com.intellij.openapi.file.exclude;

import com.intellij.openapi.vfs.VirtualFile;

public class EnforcedPlainTextFileTypeManager {
  private static final EnforcedPlainTextFileTypeManager ourInstance = new EnforcedPlainTextFileTypeManager();

  public static EnforcedPlainTextFileTypeManager getInstance() {
    return ourInstance;
  }

  public void markAsPlainText(com.intellij.openapi.project.Project project, VirtualFile... files) {
  }

  public void resetOriginalFileType(com.intellij.openapi.project.Project project, VirtualFile... files) {
  }
}
