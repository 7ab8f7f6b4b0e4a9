/*
 * Registers the dti extension against the shared DtiFileType instance, so files ending in .dti get
 * that type.
 */
package com.elnovio.studio.metadata.entity;

import com.intellij.openapi.fileTypes.FileTypeConsumer;
import com.intellij.openapi.fileTypes.FileTypeFactory;

import org.jetbrains.annotations.NotNull;

public class DtiFileTypeFactory extends FileTypeFactory
{
  @Override
  public void createFileTypes( @NotNull FileTypeConsumer consumer )
  {
    consumer.consume( DtiFileType.INSTANCE, "dti" );
  }

}
