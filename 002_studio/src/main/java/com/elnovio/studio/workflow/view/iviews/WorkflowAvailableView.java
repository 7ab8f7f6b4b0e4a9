/*
 * Edits a trigger's availability conditions as a one-column list of Gosu tests. It extends the
 * branch view but overrides generateMainPanel and commitChanges without calling super, so the
 * branch form fields are neither built nor committed here; only the list panel is shown. Row
 * creation and removal run as write actions against the trigger. Each row's commit copies the
 * editor document text into the condition's test, but only when that text is non-empty.
 */
package com.elnovio.studio.workflow.view.iviews;

import com.elnovio.studio.dom.StudioDomUtil;
import com.elnovio.studio.editor.StudioEditor;
import com.elnovio.studio.util.ExecutionUtil;
import com.elnovio.studio.workflow.WorkflowBundle;
import com.elnovio.studio.workflow.WorkflowIcons;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.model.xml.Available;
import com.elnovio.studio.workflow.model.xml.Trigger;
import com.elnovio.studio.workflow.view.panels.WorkflowFieldsPanel;
import com.elnovio.studio.workflow.view.panels.WorkflowListPanel;
import com.elnovio.studio.workflow.view.panels.WorkflowListPanelModel;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.editor.Editor;

import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.apache.commons.lang.StringUtils;

public class WorkflowAvailableView extends WorkflowBranchView implements WorkflowListPanelModel<Available> {
  /**
   * Set in generateMainPanel; commitChanges and getListPanel depend on it.
   */
  private WorkflowListPanel _availableList;

  public WorkflowAvailableView(StudioEditor editor, WorkflowProcessController controller, Trigger trigger) {
    super(editor, controller, trigger);
  }

  @Override
  public String getDisplayName() {
    return WorkflowBundle.message("WorkflowAvailableView.Available__", Integer.toString(getList().size()));
  }

  public Icon getIcon(int iTypeFlags) {
    return WorkflowIcons.WORKFLOW_AVAILABLE;
  }

  protected JComponent generateMainPanel() {
    WorkflowFieldsPanel wfFieldsPanel = new WorkflowFieldsPanel(this, 1);

    _availableList = wfFieldsPanel.addListPanel(null, this, 1);
    return wfFieldsPanel.wrapInScrollPane();
  }

  public void commitChanges() {
    _availableList.commitChanges();
  }

  public Trigger getTrigger() {
    // The cast relies on the constructor, which takes a Trigger and passes it on as the branch.
    return (Trigger) getBranch();
  }

  public boolean columnHeaderVisible() {
    return false;
  }

  public String[] getColumns() {
    return new String[] {
      WorkflowBundle.message("WorkflowAvailableView.Condition")
    };
  }

  public List<Available> getList() {
    Trigger trigger = getTrigger();
    // An invalid trigger gives the shared empty list, so the display name then shows 0.
    return trigger.isValid() ? trigger.getAvailables() : Collections.EMPTY_LIST;
  }

  public Available newListElement() {
    // Adding an availability condition changes the model, so it runs in a write action.
    return ExecutionUtil.runWriteAction(getProject(), () -> getTrigger().addAvailable());
  }

  public void removeListElement(int elementIndex) {
    // The index is resolved against the trigger's current list inside the write action and must be
    // in range.
    ExecutionUtil.runWriteAction(getProject(), () -> getTrigger().getAvailables().get(elementIndex).undefine());
  }

  public JComponent[] buildFields(Available available, WorkflowListPanel panel) {
    // A single Gosu editor bound to the test attribute, matching the single column and the
    // fields[0] used in commitChanges.
    return new JComponent[] {
      panel.buildGosuAttribute(available.getTest(), true)
    };
  }

  public void commitChanges(JComponent[] fields, Available available) {
    // The script text is read from the document of the Editor exposed by the row component through
    // the EDITOR data key.
    String content = ((Editor) PlatformDataKeys.EDITOR.getData((DataProvider) fields[0])).getDocument().getText();
    // Empty text is skipped, so clearing an editor keeps the previous test; for example, a stored
    // "x != null" stays in the model after the editor is emptied.
    if (!StringUtils.isEmpty(content)) {
      StudioDomUtil.set(getProject(), available.getTest(), content);
    }
  }

  public WorkflowListPanel getListPanel() {
    return _availableList;
  }

  public int getMinRows() {
    // The list may be empty.
    return 0;
  }

}
