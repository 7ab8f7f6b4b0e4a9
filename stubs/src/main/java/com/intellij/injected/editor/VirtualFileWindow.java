// Stand-in for the IDE platform's language injection (not the real platform).
package com.intellij.injected.editor;

import com.intellij.openapi.vfs.VirtualFile;

public interface VirtualFileWindow {
  VirtualFile getDelegate();
  DocumentWindow getDocumentWindow();
}
