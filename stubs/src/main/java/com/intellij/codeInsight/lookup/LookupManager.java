// Stand-in for the IDE platform's code insight services (not the real platform).
package com.intellij.codeInsight.lookup;

import com.intellij.openapi.project.Project;

public class LookupManager {
  private static final LookupManager INSTANCE = new LookupManager();

  public static LookupManager getInstance(Project project) {
    return INSTANCE;
  }

  public void hideActiveLookup() {
  }
}
