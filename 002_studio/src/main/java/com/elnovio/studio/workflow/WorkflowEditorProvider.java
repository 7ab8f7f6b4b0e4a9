/*
 * Supplies the workflow file editor. It accepts a file only when the project passes isGWProject
 * and the file passes WorkflowUtil.isWorkflowFile. The tab title comes from the workflow bundle,
 * and each accepted file gets a new WorkflowFileEditor.
 */
package com.elnovio.studio.workflow;

import com.elnovio.studio.editor.StudioEditorProvider;
import com.elnovio.studio.util.StudioUtilities;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class WorkflowEditorProvider extends StudioEditorProvider {

  /**
   * Identifier handed to the base provider, also public for callers that refer to this editor.
   */
  public static final String ID = "Workflow";

  public WorkflowEditorProvider() {
    super(ID);
  }

  @Override
  public boolean accept(@NotNull Project project, @NotNull VirtualFile file) {
    boolean isGWProj = StudioUtilities.isGWProject(project);
    return isGWProj && WorkflowUtil.isWorkflowFile(file);
  }

  @Override
  protected String getEditorName() {
    return WorkflowBundle.message("Editor.Tab.Name");
  }

  @Override
  protected FileEditor createEditorImpl(@NotNull Project project, @NotNull VirtualFile file) {
    return new WorkflowFileEditor(project, file);
  }
}
