/*
 * Maps the en extension to the single shared EntityNameFileType instance when the IDE collects
 * file types from this factory.
 */
package com.elnovio.studio.entitynames.filetype;

import com.intellij.openapi.fileTypes.FileTypeConsumer;
import com.intellij.openapi.fileTypes.FileTypeFactory;

import org.jetbrains.annotations.NotNull;

public class EntityNameFileTypeFactory
    extends FileTypeFactory
{
  @Override
  public void createFileTypes( @NotNull FileTypeConsumer consumer )
  {
    consumer.consume( EntityNameFileType.INSTANCE, "en" );
  }
}
