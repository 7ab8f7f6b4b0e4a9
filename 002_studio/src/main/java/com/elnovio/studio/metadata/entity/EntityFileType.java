/*
 * Registers entity metadata as an XML-based file type with one shared instance, an entity icon and
 * three recognised extensions, of which eti is the default.
 */
package com.elnovio.studio.metadata.entity;

import com.elnovio.studio.metadata.MetadataIcons;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class EntityFileType extends LanguageFileType {
  /**
   * This is the single shared instance, since the constructor is private.
   */
  public static final EntityFileType INSTANCE = new EntityFileType();
  public static final String EXT_ETI = "eti";
  public static final String EXT_EIX = "eix";
  public static final String EXT_ETX = "etx";

  private EntityFileType() {
    super(XMLLanguage.INSTANCE, true);
  }

  @NotNull
  @Override
  public String getName() {
    return "Entity";
  }

  @NotNull
  @Override
  public String getDescription() {
    return "Entity files";
  }

  @NotNull
  @Override
  public String getDefaultExtension() {
    return EXT_ETI;
  }

  @Override
  public Icon getIcon() {
    return MetadataIcons.ENTITY;
  }

  @Override
  public boolean isJVMDebuggingSupported() {
    // Returning false keeps these XML metadata files out of JVM debugging support.
    return false;
  }
}
