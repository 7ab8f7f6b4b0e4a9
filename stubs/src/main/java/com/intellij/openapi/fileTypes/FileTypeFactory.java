// Stand-in for the IDE platform's file type registration extension (not the real platform).
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.extensions.ExtensionPointName;

public abstract class FileTypeFactory {
  public static final ExtensionPointName<FileTypeFactory> FILE_TYPE_FACTORY_EP = new ExtensionPointName<>("com.intellij.fileTypeFactory", FileTypeFactory.class);

  public abstract void createFileTypes(FileTypeConsumer consumer);
}
