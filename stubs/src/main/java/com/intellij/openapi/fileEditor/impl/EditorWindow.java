// Stand-in for the IDE platform's editor window (not the real platform).
package com.intellij.openapi.fileEditor.impl;

import com.intellij.openapi.vfs.VirtualFile;

public class EditorWindow {
  private final VirtualFile mySelectedFile;

  public EditorWindow(VirtualFile selectedFile) {
    mySelectedFile = selectedFile;
  }

  public VirtualFile getSelectedFile() {
    return mySelectedFile;
  }
}
