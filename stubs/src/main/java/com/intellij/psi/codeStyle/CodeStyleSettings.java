// Stand-in for the IDE platform's code style (not the real platform).
package com.intellij.psi.codeStyle;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import java.util.*;

public class CodeStyleSettings {
  public static final int WRAP_AS_NEEDED = 1;
  public static final int WRAP_ON_EVERY_ITEM = 4;
  private final Map<Language, CommonCodeStyleSettings> common = new HashMap<>();
  public CommonCodeStyleSettings getCommonSettings(Language language) { return common.computeIfAbsent(language, CommonCodeStyleSettings::new); }
  public CommonCodeStyleSettings.IndentOptions getIndentOptions(FileType fileType) { return new CommonCodeStyleSettings.IndentOptions(); }
}
