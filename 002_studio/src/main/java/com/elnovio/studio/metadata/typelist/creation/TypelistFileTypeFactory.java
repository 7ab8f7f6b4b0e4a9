/*
 * Gives each of three typelist file types its own extension when the IDE gathers file types from
 * this factory.
 */
package com.elnovio.studio.metadata.typelist.creation;

import com.elnovio.studio.metadata.typelist.TIXFileType;
import com.elnovio.studio.metadata.typelist.TTIFileType;
import com.elnovio.studio.metadata.typelist.TTXFileType;
import com.intellij.openapi.fileTypes.FileTypeConsumer;
import com.intellij.openapi.fileTypes.FileTypeFactory;

import org.jetbrains.annotations.NotNull;

public class TypelistFileTypeFactory
  extends FileTypeFactory
{
  @Override
  public void createFileTypes(@NotNull FileTypeConsumer consumer) {
    // One consume call per pair, so tti, ttx and tix map to three distinct type instances rather
    // than one type with several extensions.
    consumer.consume(TTIFileType.INSTANCE, "tti");
    consumer.consume(TTXFileType.INSTANCE, "ttx");
    consumer.consume(TIXFileType.INSTANCE, "tix");
  }
}
