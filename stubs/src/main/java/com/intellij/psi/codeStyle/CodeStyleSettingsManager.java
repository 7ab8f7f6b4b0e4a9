// Stand-in for the IDE platform's code style (not the real platform).
package com.intellij.psi.codeStyle;

import com.intellij.openapi.project.Project;

public class CodeStyleSettingsManager {
  private static final CodeStyleSettings SETTINGS = new CodeStyleSettings();
  public static CodeStyleSettingsManager getInstance(Project project) { return new CodeStyleSettingsManager(); }
  public static CodeStyleSettingsManager getInstance() { return new CodeStyleSettingsManager(); }
  /**
   * Shares one settings object across projects, unlike the platform.
   */
  public static CodeStyleSettings getSettings(Project project) { return SETTINGS; }
  public CodeStyleSettings getCurrentSettings() { return SETTINGS; }
}
