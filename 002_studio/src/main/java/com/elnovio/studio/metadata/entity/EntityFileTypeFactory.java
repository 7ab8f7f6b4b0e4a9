/*
 * Ties three extensions, eti, eix and etx, to one shared EntityFileType instance, so files with
 * any of the three get the same file type.
 */
package com.elnovio.studio.metadata.entity;

import com.intellij.openapi.fileTypes.FileTypeConsumer;
import com.intellij.openapi.fileTypes.FileTypeFactory;

import org.jetbrains.annotations.NotNull;

public class EntityFileTypeFactory
  extends FileTypeFactory
{
  @Override
  public void createFileTypes( @NotNull FileTypeConsumer consumer )
  {
    consumer.consume( EntityFileType.INSTANCE, "eti" );
    consumer.consume( EntityFileType.INSTANCE, "eix" );
    consumer.consume( EntityFileType.INSTANCE, "etx" );
  }
}
