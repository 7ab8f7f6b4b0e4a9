// Stand-in for the IDE platform's file type of a language (not the real platform).
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;

public abstract class LanguageFileType implements FileType {
  private final Language myLanguage;
  private final boolean mySecondary;

  protected LanguageFileType(Language language) {
    this(language, false);
  }

  protected LanguageFileType(Language language, boolean secondary) {
    myLanguage = language;
    mySecondary = secondary;
  }

  public final Language getLanguage() {
    return myLanguage;
  }

  public final boolean isBinary() {
    return false;
  }

  public boolean isJVMDebuggingSupported() {
    return false;
  }
}
