package com.elnovio.studio.metadata.typelist;

import com.elnovio.studio.metadata.MetadataIcons;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * The one shared file type for typelist files. The constructor is private, so INSTANCE is the only instance.
 */
public class TTIFileType extends LanguageFileType {
  public static final TTIFileType INSTANCE = new TTIFileType();

  private TTIFileType() {
    super(XMLLanguage.INSTANCE, true);
  }

  @NotNull
  @Override
  public String getName() {
    return "TTI";
  }

  @NotNull
  @Override
  public String getDescription() {
    return "typelist files";
  }

  @NotNull
  @Override
  public String getDefaultExtension() {
    return "tti";
  }

  @Override
  public Icon getIcon() {
    return MetadataIcons.TYPELIST_TTI;
  }

  @Override
  public boolean isJVMDebuggingSupported() {
    return false;
  }
}
