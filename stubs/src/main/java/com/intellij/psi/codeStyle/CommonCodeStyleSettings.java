// Stand-in for the IDE platform's code style (not the real platform).
package com.intellij.psi.codeStyle;

import com.intellij.lang.Language;
import com.intellij.psi.codeStyle.arrangement.ArrangementSettings;

public class CommonCodeStyleSettings {
  private final Language language;
  private ArrangementSettings arrangementSettings;
  private IndentOptions indentOptions;
  public CommonCodeStyleSettings(Language language) { this.language = language; }
  public Language getLanguage() { return language; }
  public ArrangementSettings getArrangementSettings() { return arrangementSettings; }
  public void setArrangementSettings(ArrangementSettings settings) { arrangementSettings = settings; }
  public IndentOptions getIndentOptions() { return indentOptions; }
  public IndentOptions initIndentOptions() { return indentOptions = new IndentOptions(); }
  public static class IndentOptions {
    public int INDENT_SIZE = 4;
    public int CONTINUATION_INDENT_SIZE = 8;
    public int TAB_SIZE = 4;
    public boolean USE_TAB_CHARACTER = false;
  }
}
