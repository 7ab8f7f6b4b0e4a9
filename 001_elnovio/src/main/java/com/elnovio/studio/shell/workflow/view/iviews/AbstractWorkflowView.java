/*
 * Base for workflow editor views. It holds the controller and builds a script context from the
 * process once, at construction. Text components registered with `addTextChangeHandler` share one
 * listener that marks the controller dirty on every document change. Label change listeners are
 * kept in a list and told through `displayLabelChanged` when a view's name may have changed.
 * Renaming, icon changes and automation throw `UnsupportedOperationException`. Several hooks are
 * empty defaults for subclasses.
 */
package com.elnovio.studio.shell.workflow.view.iviews;

import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.pl.system.workflow.engine.config.WorkflowScriptContext;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;
import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.api.automation.IAutomator;
import com.elnovio.studio.api.editor.IScriptEditor;
import com.elnovio.studio.api.shell.AbstractView;
import com.elnovio.studio.api.shell.IEditableLabel;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;

import gw.lang.parser.ISymbolTable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public abstract class AbstractWorkflowView extends AbstractView implements IEditableLabel, IAutomatable {
  private WorkflowProcessController _controller;
  private List _labelListeners = new ArrayList();
  private WorkflowScriptContext context;
  private TextChangeHandler textChangeHandler;

  /**
   * Constructs a view with the given controller
   */
  protected AbstractWorkflowView(WorkflowProcessController controller) {
    _controller = controller;
    // The context is bound to the process present at construction time; `getLocalSymbols` below
    // reads its symbols.
    context = new WorkflowScriptContext(_controller.getWorkflowProcess());
    textChangeHandler = new TextChangeHandler();
  }

  /**
   * Retrieves the controller that generated this view.
   */
  public WorkflowProcessController getController() {
    return _controller;
  }

  /**
   * Retrieves the controller's WorkflowProcess node.
   */
  public WorkflowNode getWorkflowProcess() {
    return _controller.getWorkflowProcess();
  }

  protected ISymbolTable getLocalSymbols() {
    // Return symbols in our (this) gosu context
    return context.getSymbols();
  }

  public AtomicUndoManager getUndoManager() {
    return _controller.getUndoManager();
  }

  public abstract WorkflowResource getWorkflowResource();

  /**
   * The default is no extra tabs; step views override this to supply their sub-views.
   */
  public AbstractWorkflowView[] getAdditionalViews() {
    return new AbstractWorkflowView[0];
  }

  /**
   * Accepts every selection by returning true without checking.
   */
  public boolean tryToSetComboBoxValue(JComboBox comboBox, Object newSelection) {
    return true;
  }


  public void dispose() {
  }

  protected void edit() {
  }

  protected void setupPromptFilter() {
  }

  /**
   * Add the text change handler for a field
   */
  public void addTextChangeHandler(JTextComponent textComponent) {
    // The one shared handler instance serves every registered field.
    textComponent.getDocument().addDocumentListener(textChangeHandler);
  }

  /**
   * Insertions, removals and attribute changes all mark the controller dirty, so any keystroke
   * flags the workflow as modified.
   */
  class TextChangeHandler implements DocumentListener {
    public void insertUpdate(DocumentEvent e) {
      getController().markDirty();
    }

    public void removeUpdate(DocumentEvent e) {
      getController().markDirty();
    }

    public void changedUpdate(DocumentEvent e) {
      getController().markDirty();
    }
  }

  public void setDisplayName(String strDisplayName) {
    throw new UnsupportedOperationException();
  }

  public void setIcon(Icon icon, int iIconType) {
    throw new UnsupportedOperationException();
  }

  public void addChangeListener(javax.swing.event.ChangeListener l) {
    _labelListeners.add(l);
  }

  public void removeChangeListener(ChangeListener l) {
    _labelListeners.remove(l);
  }

  /**
   * Index iteration over the raw list; each listener gets its own `ChangeEvent` whose source is
   * this view.
   */
  public void displayLabelChanged() {
    for (int i = 0; i < _labelListeners.size(); i++) {
      ChangeListener changeListener = (ChangeListener)_labelListeners.get(i);
      changeListener.stateChanged(new ChangeEvent(this));
    }
  }

  public IAutomator getAutomator() {
    throw new UnsupportedOperationException("There is no automator for this view.");
  }

  /*
   * Returns the script editor that has focus currently.
   */
  protected IScriptEditor getFocusedScriptEditor() {
    return null;
  }
}
