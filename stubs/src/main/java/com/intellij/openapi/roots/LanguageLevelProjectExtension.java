// Stand-in for the IDE platform's project language level (not the real platform).
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;

public class LanguageLevelProjectExtension {
  private static final LanguageLevelProjectExtension ourInstance = new LanguageLevelProjectExtension();

  public static LanguageLevelProjectExtension getInstance(Project project) {
    return ourInstance;
  }
}
