// Stand-in for the IDE platform's file type registration callback (not the real platform).
package com.intellij.openapi.fileTypes;

public interface FileTypeConsumer {
  void consume(FileType fileType);

  void consume(FileType fileType, String semicolonDelimitedExtensions);
}
