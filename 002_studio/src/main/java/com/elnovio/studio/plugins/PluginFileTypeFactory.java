package com.elnovio.studio.plugins;

import com.intellij.openapi.fileTypes.FileTypeConsumer;
import com.intellij.openapi.fileTypes.FileTypeFactory;

import org.jetbrains.annotations.NotNull;

/**
 * Factory class to register the PluginFileType for a gwp file
 */
public class PluginFileTypeFactory extends FileTypeFactory {
  @Override
  public void createFileTypes(@NotNull FileTypeConsumer consumer) {
    // Only the gwp extension maps to PluginFileType here; it carries no leading dot.
    consumer.consume(PluginFileType.INSTANCE, "gwp");
  }
}
