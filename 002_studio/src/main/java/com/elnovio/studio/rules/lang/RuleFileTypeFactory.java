package com.elnovio.studio.rules.lang;

import com.intellij.openapi.fileTypes.FileTypeConsumer;
import com.intellij.openapi.fileTypes.FileTypeFactory;

import gw.gosu.ij.GosuFileType;

import org.jetbrains.annotations.NotNull;

/**
 * Factory class to register the GosuFileType for gr and grs files
 */
public class RuleFileTypeFactory extends FileTypeFactory {
  @Override
  public void createFileTypes(@NotNull FileTypeConsumer fileTypeConsumer) {
    // Both gr and grs map to the same GosuFileType instance, so rule files and rule sets share
    // Gosu handling.
    fileTypeConsumer.consume(GosuFileType.INSTANCE, "gr");
    fileTypeConsumer.consume(GosuFileType.INSTANCE, "grs");
  }
}
