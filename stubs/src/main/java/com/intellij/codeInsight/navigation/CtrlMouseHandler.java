// Stand-in for the IDE platform's code insight services (not the real platform).
package com.intellij.codeInsight.navigation;

import com.intellij.codeInsight.documentation.DocumentationManager;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupManager;

public class CtrlMouseHandler {
  private final Project myProject;
  private final StartupManager myStartupManager;
  private final EditorColorsManager myEditorColorsManager;
  private final FileEditorManager myFileEditorManager;
  private final DocumentationManager myDocumentationManager;
  private final EditorFactory myEditorFactory;

  /**
   * This only keeps its arguments; unlike the platform's handler, nothing here listens to the
   * mouse or shows Ctrl-hover hints and links.
   */
  public CtrlMouseHandler(Project project, StartupManager startupManager, EditorColorsManager colorsManager,
                          FileEditorManager fileEditorManager, DocumentationManager documentationManager,
                          EditorFactory editorFactory) {
    myProject = project;
    myStartupManager = startupManager;
    myEditorColorsManager = colorsManager;
    myFileEditorManager = fileEditorManager;
    myDocumentationManager = documentationManager;
    myEditorFactory = editorFactory;
  }

  public Project getProject() {
    return myProject;
  }
}
