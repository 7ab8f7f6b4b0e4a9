package com.elnovio.studio.workflow.view.iviews;

import com.elnovio.studio.editor.StudioEditor;
import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.view.AbstractView;
import com.elnovio.studio.view.ILabel;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.model.WorkflowResource;
import com.elnovio.studio.workflow.model.xml.Workflow;
import com.intellij.openapi.vfs.LocalFileSystem;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComboBox;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Base for workflow editor views. It shares the controller's process and undo manager and can
 * commit edits when disposed.
 */
public abstract class AbstractWorkflowView extends AbstractView implements ILabel{
  private WorkflowProcessController _controller;
  private TextChangeHandler textChangeHandler;
  /**
   * Defaults to true, so a view commits on dispose until setCommitOnDispose(false) is called.
   */
  private AtomicBoolean commitOnDispose = new AtomicBoolean(true);

  protected AbstractWorkflowView(StudioEditor editor, WorkflowProcessController controller) {
    // With a null editor the controller's editor is used, so the controller must be non-null in
    // that case.
    super(editor != null ? editor : controller.getStudioEditor(), false);
    _controller = controller;
    textChangeHandler = new TextChangeHandler();
  }

  public WorkflowProcessController getController() {
    return _controller;
  }

  public Workflow getWorkflowProcess() {
    return _controller.getWorkflowProcess();
  }

  @Override
  public AtomicUndoManager getUndoManager() {
    return _controller.getUndoManager();
  }

  public abstract WorkflowResource getWorkflowResource();

  /**
   * The view(s) for the subelements of the current view, to be displayed in the view chooser combo box.
   */
  public AbstractWorkflowView[] getAdditionalViews() {
    return new AbstractWorkflowView[]{};
  }

  /**
   * Where the value of this combo box must be set to a particular value which might not be available
   * this function tries to add it.
   * Note that newSelection might be a String (name of a view) or a view itself.
   *
   * @return True if the combo box can be set to newSelection. False if not, e.g. if the set of items can't be extended.
   */
  public boolean tryToSetComboBoxValue(JComboBox comboBox, Object newSelection) {
    return true;
  }

  public void dispose() {
    // A null controller also skips the commit.
    if (_controller == null || !LocalFileSystem.getInstance().exists(getVirtualFile())) {
      // Nothing to commit when the underlying file is already gone.
      return;
    }
    // No commit happens once the project is closed or commit-on-dispose has been turned off.
    if (getProject().isOpen() && getCommitOnDispose()) {
      commitChanges();
    }
  }

  /**
   * Does nothing by default. Subclasses copy UI state into the model here.
   */
  public void commitChanges()  {
  }

  private boolean getCommitOnDispose() {
    return commitOnDispose.get();
  }

  public void setCommitOnDispose(boolean commitOnDispose) {
    this.commitOnDispose.set(commitOnDispose);
  }

  /**
   * All components share one handler, so any edit in any of them marks the controller dirty.
   */
  public void addTextChangeHandler(JTextComponent textComponent) {
    textComponent.getDocument().addDocumentListener(textChangeHandler);
  }

  /*  Marks the controller dirty on any document change.
   *  @note TextChangeHandler is not static as it contains a reference to AbstractWorkflowView.
   */
  class TextChangeHandler implements DocumentListener {
    public void insertUpdate(DocumentEvent documentEvent) {
      getController().markDirty(false);
    }

    public void removeUpdate(DocumentEvent documentEvent) {
      getController().markDirty(false);
    }

    public void changedUpdate(DocumentEvent documentEvent) {
      getController().markDirty(false);
    }
  }
}
