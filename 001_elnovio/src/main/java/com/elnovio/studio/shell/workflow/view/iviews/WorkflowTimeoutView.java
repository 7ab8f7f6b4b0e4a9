/*
 * Edits a timeout branch by adding a time-delta text field and a time-absolute Gosu field to the
 * fields panel built by the base branch view. On commit, the base class commits first, then each
 * timeout attribute is written from its field. A write happens only when the field or the stored
 * attribute is non-empty, so an attribute that is blank on both sides is never set.
 */
package com.elnovio.studio.shell.workflow.view.iviews;

import com.elnovio.pl.system.workflow.config.TimeoutNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.editor.GosuField;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.shell.workflow.view.panels.WorkflowFieldsPanel;
import com.elnovio.studio.shell.workflow.view.resourcetrees.WorkflowTimeoutResourceTree;
import com.elnovio.studio.util.StudioUtilities;

import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

public class WorkflowTimeoutView extends WorkflowBranchView {
  private JTextField _timeDelta;
  private GosuField _timeAbsolute;

  private WorkflowTimeoutResourceTree _resourceTree;

  public WorkflowTimeoutView(WorkflowProcessController controller, TimeoutNode timeout, WorkflowTimeoutResourceTree resourceTree) {
    super(controller, timeout);
    _resourceTree = resourceTree;
  }

  public Icon getIcon(int iTypeFlags) {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/workflowicon_path_clock.gif");
  }

  protected void addExtraFields(WorkflowFieldsPanel fieldsPanel) {
    // The constructor passes a TimeoutNode to the base class, so this cast holds for branches
    // built through it.
    TimeoutNode timeout = (TimeoutNode) _branch;
    _timeDelta = fieldsPanel.addTextField(
      StudioDisplayKeys.instance().resolve("WorkflowTimeoutView.Time_Delta"), //NON-NLS
      timeout.getAttributeValue(TimeoutNode.TIME_DELTA),
      3
    );

    // The absolute time is edited as a Gosu expression checked against the symbols returned by
    // getLocalSymbols.
    _timeAbsolute = fieldsPanel.addGosuField(
      StudioDisplayKeys.instance().resolve("WorkflowTimeoutView.Time_Absolute"), //NON-NLS
      timeout.getAttributeValue(TimeoutNode.TIME_ABSOLUTE),
      getLocalSymbols(),
      3,
      false,
      false);
  }

  public void commitChanges() throws IOException {
    // The inherited branch fields are committed before the timeout-specific attributes.
    super.commitChanges();

    TimeoutNode timeout = (TimeoutNode) getBranch();
    
    // For example, if the field is empty and the stored value is empty, nothing is written. If the
    // field is empty but a value is stored, the empty text is written, which clears it.
    if(!StringUtils.isEmpty(_timeDelta.getText()) || !StringUtils.isEmpty(timeout.getAttributeValue(TimeoutNode.TIME_DELTA))) {
      timeout.setAttributeValue(TimeoutNode.TIME_DELTA, _timeDelta.getText());
    }

    if(!StringUtils.isEmpty(_timeAbsolute.getText()) || !StringUtils.isEmpty(timeout.getAttributeValue(TimeoutNode.TIME_ABSOLUTE))) {
      timeout.setAttributeValue(TimeoutNode.TIME_ABSOLUTE, _timeAbsolute.getText());
    }
  }

  public WorkflowTimeoutResourceTree getResourceTree() {
    return _resourceTree;
  }

}
