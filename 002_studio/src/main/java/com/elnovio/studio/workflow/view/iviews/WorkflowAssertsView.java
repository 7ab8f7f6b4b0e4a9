/*
 * Lists a step's asserts in two columns: a Gosu condition and a message to log. generateMainPanel
 * puts an italic note above a list panel that uses this view as its model. Rows are built by
 * buildFields, added through newListElement and removed through removeListElement, and both model
 * changes run as write actions. commitChanges goes through the list panel, which leads to the
 * per-row commitChanges that copies the condition editor's document text and the message field
 * into the assert node. _asserts is set only when the main panel is generated.
 */
package com.elnovio.studio.workflow.view.iviews;

import com.elnovio.studio.dom.StudioDomUtil;
import com.elnovio.studio.editor.StudioEditor;
import com.elnovio.studio.util.ExecutionUtil;
import com.elnovio.studio.workflow.WorkflowBundle;
import com.elnovio.studio.workflow.WorkflowIcons;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.model.Step;
import com.elnovio.studio.workflow.model.xml.Assert;
import com.elnovio.studio.workflow.view.panels.WorkflowFieldsPanel;
import com.elnovio.studio.workflow.view.panels.WorkflowListPanel;
import com.elnovio.studio.workflow.view.panels.WorkflowListPanelModel;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.editor.Editor;

import java.awt.Font;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

public class WorkflowAssertsView extends WorkflowStepView implements WorkflowListPanelModel<Assert> {
  /**
   * Assigned in generateMainPanel; commitChanges and getListPanel need it set first.
   */
  private WorkflowListPanel _asserts;

  public WorkflowAssertsView(StudioEditor editor, WorkflowProcessController controller, Step step) {
    super(editor, controller, step);
  }

  public String getDisplayName() {
    // The count comes from getList(), so an invalid step is shown with 0 asserts.
    return WorkflowBundle.message("WorkflowAssertsView.Asserts__", Integer.toString(getList().size()));
  }

  public Icon getIcon(int iTypeFlags) {
    return WorkflowIcons.WORKFLOW_ASSERTS;
  }

  protected JComponent generateMainPanel() {
    WorkflowFieldsPanel wfFieldsPanel = new WorkflowFieldsPanel(this, 1);

    JLabel disclaimer = wfFieldsPanel.addReadOnlyTextField(null,  WorkflowBundle.message("WorkflowAssertsView._Asserts_execute_immediately_B"), 1);
    disclaimer.setFont(disclaimer.getFont().deriveFont(Font.ITALIC));

    _asserts = wfFieldsPanel.addListPanel(null, this, 1);
    return wfFieldsPanel.wrapInScrollPane();
  }

  public void commitChanges() {
    _asserts.commitChanges();
  }

  public WorkflowListPanel getListPanel() {
    return _asserts;
  }

  public int getMinRows() {
    // Zero rows are allowed here, unlike the activities view, which requires 1.
    return 0;
  }

  public boolean columnHeaderVisible() {
    return true;
  }

  public String[] getColumns() {
    return new String[] {
      WorkflowBundle.message("WorkflowAssertsView.Condition"),
      WorkflowBundle.message("WorkflowAssertsView.Error_message_to_log_if_assert")
    };
  }

  public List<Assert> getList() {
    Step step = getStep();
    // An invalid step gives the shared empty list instead of reading its asserts.
    return step.isValid() ? step.getAsserts() : Collections.EMPTY_LIST;
  }

  public Assert newListElement() {
    // Adding an assert changes the step's model, so it runs in a write action.
    return ExecutionUtil.runWriteAction(getProject(), () -> {
      Step step = getStep();
      return step.addAssert();
    });
  }

  public void removeListElement(int elementIndex) {
    ExecutionUtil.runWriteAction(getProject(), () -> {
        // Reads the step's asserts directly; the index must be in range for that list.
        Assert removeNode = getStep().getAsserts().get(elementIndex);
        removeNode.undefine();
    });
  }

  /**
   * The component order matches getColumns and the fields[0] and fields[1] indexes used in
   * commitChanges.
   */
  public JComponent[] buildFields(Assert node, WorkflowListPanel panel) {
    return new JComponent[] {
      panel.buildGosuAttribute(node.getCondition(), true),
      panel.buildTextField(StudioDomUtil.get(node.getMessage()))
    };
  }

  public void commitChanges(JComponent[] fields, Assert node) {
    // The Editor is obtained from the row's first component through the EDITOR data key. The
    // condition is written on every commit, including when it is empty.
    StudioDomUtil.set(getProject(), node.getCondition(), ((Editor) PlatformDataKeys.EDITOR.getData((DataProvider) fields[0])).getDocument().getText());
    // The message is written only if the field or the stored message is non-empty, and it is not
    // trimmed.
    if (!StringUtils.isEmpty(((JTextField) fields[1]).getText()) || !StringUtils.isEmpty(StudioDomUtil.get(node.getMessage()))) {
      StudioDomUtil.set(getProject(), node.getMessage(), ((JTextField) fields[1]).getText());
    }
  }

}
