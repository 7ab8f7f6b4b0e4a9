package com.elnovio.studio.metadata.typelist;

import com.elnovio.studio.metadata.MetadataIcons;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * The one shared file type for typelist extension files. The constructor is private, so INSTANCE is the only instance.
 */
public class TTXFileType extends LanguageFileType {
  public static final TTXFileType INSTANCE = new TTXFileType();

  private TTXFileType() {
    super(XMLLanguage.INSTANCE, true);
  }

  @NotNull
  @Override
  public String getName() {
    return "TTX";
  }

  @NotNull
  @Override
  public String getDescription() {
    return "typelist extension files";
  }

  @NotNull
  @Override
  public String getDefaultExtension() {
    return "ttx";
  }

  @Override
  public Icon getIcon() {
    return MetadataIcons.TYPELIST_TTX;
  }

  @Override
  public boolean isJVMDebuggingSupported() {
    return false;
  }
}
