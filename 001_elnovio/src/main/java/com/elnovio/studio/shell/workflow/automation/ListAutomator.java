/*
 * Wraps a WorkflowListPanel so automation can add, remove, count and commit rows and reach the
 * automators tagged on the selected row's components. A field lookup first matches the row's own
 * components by automation id. For a row of exactly one component, it then searches that
 * component's descendants.
 */
package com.elnovio.studio.shell.workflow.automation;

import com.elnovio.studio.api.automation.IAutomator;
import com.elnovio.studio.api.automation.IDynamicAutomator;
import com.elnovio.studio.editor.IGosuEditorAutomator;
import com.elnovio.studio.shell.workflow.view.panels.WorkflowListPanel;

import javax.swing.JComponent;

public class ListAutomator implements IListAutomator {
  private WorkflowListPanel _workflowListPanel;

  public ListAutomator(WorkflowListPanel workflowListPanel) {
    _workflowListPanel = workflowListPanel;
  }

  @Override
  public void add() {
    _workflowListPanel.add();
  }

  @Override
  public void focus(int row) {
    // Uses the row's first component, so a row array of length zero throws
    // ArrayIndexOutOfBoundsException here.
    JComponent comp = _workflowListPanel.getRow(row)[0];
    comp.requestFocus();
  }

  @Override
  public void delete() {
    _workflowListPanel.remove();
  }

  @Override
  public IDynamicAutomator getField(String label) {
    // A field that is not found gives null, because casting null succeeds. A found automator of
    // another interface throws ClassCastException.
    return (IDynamicAutomator) getFieldInternal(label);
  }

  @Override
  public IGosuEditorAutomator getGosuField(String label) {
    return (IGosuEditorAutomator) getFieldInternal(label);
  }

  @Override
  public void commit() {
    _workflowListPanel.commitChanges();
  }

  @Override
  public int getCount() {
    return _workflowListPanel.getRowCount();
  }

  @Override
  public boolean canDelete() {
    return _workflowListPanel.canRemoveCurrentRow();
  }

  private IAutomator getFieldInternal(String label) {
    JComponent[] selectedRow = _workflowListPanel.getSelectedRow();
    IAutomator automator = DetailAutomator.findAutomatorInList(selectedRow, label);
    // Descends only when the row has exactly one component, so a one-component row can keep its
    // tagged fields inside that component. Rows with more components are matched at the top level
    // only.
    if (automator == null && selectedRow.length == 1) {
      automator = DetailAutomator.findAutomatorInChildren(selectedRow[0], label);
    }
    return automator;
  }
}
