// Stand-in for the IDE platform's compiler message (not the real platform).
package com.intellij.openapi.compiler;

import com.intellij.openapi.vfs.VirtualFile;

public interface CompilerMessage {
  CompilerMessageCategory getCategory();

  String getMessage();

  VirtualFile getVirtualFile();
}
