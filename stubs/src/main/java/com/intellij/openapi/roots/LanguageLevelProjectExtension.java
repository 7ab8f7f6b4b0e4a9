// Stand-in for the IDE platform's project language level (not the real platform).
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.pom.java.LanguageLevel;

public class LanguageLevelProjectExtension {
  private static final LanguageLevelProjectExtension ourInstance = new LanguageLevelProjectExtension();

  private LanguageLevel myLanguageLevel;

  public void setLanguageLevel(LanguageLevel languageLevel) {
    myLanguageLevel = languageLevel;
  }

  public static LanguageLevelProjectExtension getInstance(Project project) {
    return ourInstance;
  }
}
