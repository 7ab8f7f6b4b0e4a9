/*
 * Maps the gx extension to the shared GXFileType instance whenever the IDE collects file types
 * from this factory.
 */
package com.elnovio.studio.gx;

import com.intellij.openapi.fileTypes.FileTypeConsumer;
import com.intellij.openapi.fileTypes.FileTypeFactory;

import org.jetbrains.annotations.NotNull;

public class GXFileTypeFactory
  extends FileTypeFactory
{
  @Override
  public void createFileTypes( @NotNull FileTypeConsumer consumer )
  {
    consumer.consume( GXFileType.INSTANCE, "gx" );
  }
}
