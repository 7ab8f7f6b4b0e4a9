package com.elnovio.studio.wsc;

import com.intellij.openapi.fileTypes.FileTypeConsumer;
import com.intellij.openapi.fileTypes.FileTypeFactory;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link com.intellij.openapi.fileTypes.FileTypeFactory} responsible for associating the WSCFileType with
 * recognized file extensions.
 *
 */
public class WSCFileTypeFactory extends FileTypeFactory {

  /**
   * Registers {@link WSCFileType} with the provided {@link FileTypeConsumer} for handling file type recognition.
   *
   * @param consumer The {@link FileTypeConsumer} where {@link WSCFileType} will be registered.
   */
  @Override
  public void createFileTypes(@NotNull FileTypeConsumer consumer) {
    // The extension is given without a leading dot, so any file ending in .wsc resolves to the one
    // shared WSCFileType instance.
    consumer.consume(WSCFileType.INSTANCE, "wsc");
  }
}
