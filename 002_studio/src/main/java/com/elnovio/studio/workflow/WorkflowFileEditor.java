/*
 * Opens a workflow file in the studio editor by parsing it into a Workflow model that backs a
 * WorkflowMainView. When the file changes outside the editor, the editor is closed and reopened so
 * that the view is rebuilt from the new content.
 */
package com.elnovio.studio.workflow;

import com.elnovio.studio.editor.StudioEditor;
import com.elnovio.studio.editor.StudioInvalidInputException;
import com.elnovio.studio.view.IView;
import com.elnovio.studio.workflow.model.xml.Workflow;
import com.elnovio.studio.workflow.resource.WorkflowResourceController;
import com.elnovio.studio.workflow.view.iviews.WorkflowMainView;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileEvent;

import gw.gosu.ij.util.ExceptionHandling;

public class WorkflowFileEditor extends StudioEditor {

  public WorkflowFileEditor(Project project, VirtualFile virtualFile) {
    super(project, virtualFile, WorkflowBundle.message("Editor.Tab.Name"));
  }

  protected IView createView() {
    try {
      Workflow process = WorkflowResourceController.instance().parseWorkflowFile(getProject(), getVirtualFile());
      WorkflowMainView view = new WorkflowMainView(this, process);
      view.init();
      return view;
    } catch (Exception e) {
      // On any parse or view failure the editor is disposed first. Exceptions that
      // ExceptionHandling will not let be ignored are rethrown as they are, and the rest become a
      // StudioInvalidInputException carrying the parse message.
      dispose();
      ExceptionHandling.rethrowUnignorableExceptions(e);
      throw new StudioInvalidInputException("The workflow file is not valid. \n\n" + e.getMessage(), e);
    }
  }

  protected void beforeExternalRefresh(VirtualFileEvent event) {
    final FileEditorManager manager = FileEditorManager.getInstance( project );
    ApplicationManager.getApplication().invokeLater(new Runnable() {
      public void run() {
        // The runnable runs later on the event thread, by which time the editor may no longer have
        // a view.
        if (getView() == null) {
          return;
        }

        WorkflowMainView view = (WorkflowMainView) getView();
        // Commit on dispose is turned off for the main view and for any open detail view before
        // the close, so disposing them does not commit their contents.
        view.setCommitOnDispose( false );
        if (view.getCurrentDetailView() != null) {
          view.getCurrentDetailView().setCommitOnDispose(false);
        }
        manager.closeFile( getVirtualFile() );
        manager.openFile(getVirtualFile(), false);
      }
    });
  }
}
