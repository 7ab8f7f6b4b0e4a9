// Stand-in for the IDE platform's file editor that navigates (not the real platform).
package com.intellij.openapi.fileEditor;

import com.intellij.pom.Navigatable;

public interface NavigatableFileEditor extends FileEditor {
  boolean canNavigateTo(Navigatable navigatable);

  void navigateTo(Navigatable navigatable);
}
