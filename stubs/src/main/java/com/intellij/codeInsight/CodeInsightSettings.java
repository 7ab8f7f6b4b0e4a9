// Stand-in for the IDE platform's code insight services (not the real platform).
package com.intellij.codeInsight;

public class CodeInsightSettings {
  private static final CodeInsightSettings INSTANCE = new CodeInsightSettings();

  public static final int ALL = 1;
  public static final int NONE = 2;
  public static final int FIRST_LETTER = 3;

  public int COMPLETION_CASE_SENSITIVE = FIRST_LETTER;
  public boolean AUTO_POPUP_COMPLETION_LOOKUP = true;

  public static CodeInsightSettings getInstance() {
    return INSTANCE;
  }
}
