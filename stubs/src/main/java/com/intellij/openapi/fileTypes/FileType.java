// Stand-in for the IDE platform's file type (not the real platform).
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.Icon;

public interface FileType {
  FileType[] EMPTY_ARRAY = new FileType[0];

  String getName();

  String getDescription();

  String getDefaultExtension();

  Icon getIcon();

  boolean isBinary();

  default boolean isReadOnly() {
    return false;
  }

  default String getCharset(VirtualFile file, byte[] content) {
    return null;
  }
}
