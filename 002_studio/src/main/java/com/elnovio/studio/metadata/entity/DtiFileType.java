package com.elnovio.studio.metadata.entity;

import com.elnovio.studio.metadata.MetadataIcons;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * The one shared file type for data type files. The constructor is private, so INSTANCE is the only instance.
 */
public class DtiFileType extends LanguageFileType {
  public static final DtiFileType INSTANCE = new DtiFileType();

  private DtiFileType() {
    super(XMLLanguage.INSTANCE, true);
  }

  @NotNull
  @Override
  public String getName() {
    return "DTI";
  }

  @NotNull
  @Override
  public String getDescription() {
    return "data type files";
  }

  @NotNull
  @Override
  public String getDefaultExtension() {
    return "dti";
  }

  @Override
  public Icon getIcon() {
    return MetadataIcons.ENTITY;
  }

  @Override
  public boolean isJVMDebuggingSupported() {
    return false;
  }
}
