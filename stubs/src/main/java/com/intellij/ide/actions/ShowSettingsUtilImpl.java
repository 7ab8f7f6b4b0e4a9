// Stand-in for the IDE platform's settings dialog (not the real platform).
package com.intellij.ide.actions;

import com.intellij.openapi.project.Project;

public class ShowSettingsUtilImpl {
  public static void showSettingsDialog(Project project, String idToSelect, String filter) {
  }
}
