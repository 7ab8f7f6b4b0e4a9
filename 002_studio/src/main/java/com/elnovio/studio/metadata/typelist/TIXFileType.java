package com.elnovio.studio.metadata.typelist;

import com.elnovio.studio.metadata.MetadataIcons;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * The one shared file type for internal typelist extension files. The constructor is private, so INSTANCE is the only instance.
 */
public class TIXFileType extends LanguageFileType {
  public static final TIXFileType INSTANCE = new TIXFileType();

  private TIXFileType() {
    super(XMLLanguage.INSTANCE, true);
  }

  @NotNull
  @Override
  public String getName() {
    return "TIX";
  }

  @NotNull
  @Override
  public String getDescription() {
    return "internal typelist extension files";
  }

  @NotNull
  @Override
  public String getDefaultExtension() {
    return "tix";
  }

  @Override
  public Icon getIcon() {
    return MetadataIcons.TYPELIST_TIX;
  }

  @Override
  public boolean isJVMDebuggingSupported() {
    return false;
  }
}
