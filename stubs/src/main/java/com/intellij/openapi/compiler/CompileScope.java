// Stand-in for the IDE platform's files of a compilation (not the real platform).
package com.intellij.openapi.compiler;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.vfs.VirtualFile;

public interface CompileScope extends UserDataHolder {
  VirtualFile[] getFiles(FileType fileType, boolean inSourceOnly);

}
