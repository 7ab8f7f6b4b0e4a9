package com.elnovio.studio.pcf;

import com.intellij.openapi.fileTypes.FileTypeConsumer;
import com.intellij.openapi.fileTypes.FileTypeFactory;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link com.intellij.openapi.fileTypes.FileTypeFactory} responsible for associating the PCFFileType with
 * recognized file extensions.
 *
 */
public class PCFFileTypeFactory extends FileTypeFactory {

  /**
   * Registers {@link PCFFileType} with the provided {@link FileTypeConsumer} for handling file type recognition.
   *
   * @param consumer The {@link FileTypeConsumer} where {@link PCFFileType} will be registered.
   */
  @Override
  public void createFileTypes(@NotNull FileTypeConsumer consumer) {
    // The extension is given without a leading dot, so any file ending in .pcf resolves to the one
    // shared PCFFileType instance.
    consumer.consume(PCFFileType.INSTANCE, "pcf");
  }
}
