// Stand-in for the IDE platform's file indexes (not the real platform).
package com.intellij.util.indexing;

import com.intellij.openapi.extensions.ExtensionPointName;

public abstract class FileBasedIndexExtension<K, V> extends IndexExtension<K, V, FileContent> {
  public static final ExtensionPointName<FileBasedIndexExtension> EXTENSION_POINT_NAME = new ExtensionPointName<>("com.intellij.fileBasedIndex", FileBasedIndexExtension.class);
  public abstract FileBasedIndex.InputFilter getInputFilter();
  public abstract boolean dependsOnFileContent();
}
