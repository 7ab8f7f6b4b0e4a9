/*
 * Declares the PCF file type: files with extension pcf are handled as XML, shown with their own
 * icon and allowed JVM debugging.
 */
package com.elnovio.studio.pcf;

import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class PCFFileType extends LanguageFileType {
  /**
   * Single shared instance; the constructor is private, so no other instance exists.
   */
  public static final PCFFileType INSTANCE = new PCFFileType();
  public static final String EXT = "pcf";

  private PCFFileType() {
    super(XMLLanguage.INSTANCE, true);
  }

  @NotNull
  @Override
  public String getName() {
    return "PCF";
  }

  @NotNull
  @Override
  public String getDescription() {
    return "PCF files";
  }

  @NotNull
  @Override
  public String getDefaultExtension() {
    return EXT;
  }

  @Override
  public Icon getIcon() {
    return PCFIcons.PCF_FILE;
  }

  @Override
  public boolean isJVMDebuggingSupported() {
    return true;
  }
}
