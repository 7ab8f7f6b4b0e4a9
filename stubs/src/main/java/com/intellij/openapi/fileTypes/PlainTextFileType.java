// Stand-in for the IDE platform's plain text file type (not the real platform).
package com.intellij.openapi.fileTypes;

import javax.swing.Icon;

public class PlainTextFileType extends LanguageFileType {
  public static final PlainTextFileType INSTANCE = new PlainTextFileType();

  private PlainTextFileType() {
    super(PlainTextLanguage.INSTANCE);
  }

  public String getName() {
    return "PLAIN_TEXT";
  }

  public String getDescription() {
    return "Plain text";
  }

  public String getDefaultExtension() {
    return "txt";
  }

  public Icon getIcon() {
    return null;
  }
}
