// Stand-in for the IDE platform's code style (not the real platform).
package com.intellij.psi.codeStyle;

import com.intellij.application.options.XmlLanguageCodeStyleSettingsProvider;
import com.intellij.lang.Language;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import java.util.*;

public class CodeStyleSettings {
  public static final int WRAP_AS_NEEDED = 1;
  public static final int WRAP_ON_EVERY_ITEM = 4;
  private final Map<Language, CommonCodeStyleSettings> common = new HashMap<>();
  public CommonCodeStyleSettings getCommonSettings(Language language) { return common.computeIfAbsent(language, CommonCodeStyleSettings::new); }
  /** The indents that the registered code style provider of the file type's language gives, else the defaults. */
  public CommonCodeStyleSettings.IndentOptions getIndentOptions(FileType fileType) {
    for (Object o : Extensions.getRootArea().getExtensionPoint("com.intellij.langCodeStyleSettingsProvider").getExtensions()) {
      XmlLanguageCodeStyleSettingsProvider provider = o instanceof XmlLanguageCodeStyleSettingsProvider ? (XmlLanguageCodeStyleSettingsProvider) o : null;
      if (provider != null && fileType instanceof LanguageFileType && provider.getLanguage().equals(((LanguageFileType) fileType).getLanguage())) {
        return provider.getDefaultCommonSettings().getIndentOptions();
      }
    }
    return new CommonCodeStyleSettings.IndentOptions();
  }
}
