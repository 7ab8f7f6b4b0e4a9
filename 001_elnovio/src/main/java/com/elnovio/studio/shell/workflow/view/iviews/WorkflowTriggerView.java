/*
 * Edits a trigger branch by adding a permission Gosu field to the base branch view's fields panel.
 * The display name joins the from-step's name with the resource tree's name. An extra availability
 * view is offered for the same trigger. On commit, the base class commits first, then the
 * permission attribute is written under the same empty-on-both-sides rule used by the timeout
 * view.
 */
package com.elnovio.studio.shell.workflow.view.iviews;

import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.pl.system.workflow.config.TriggerNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.editor.GosuField;
import com.elnovio.studio.shell.workflow.StepUtil;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.shell.workflow.view.panels.WorkflowFieldsPanel;
import com.elnovio.studio.shell.workflow.view.resourcetrees.WorkflowTriggerResourceTree;
import com.elnovio.studio.util.StudioUtilities;

import java.io.IOException;

import javax.swing.Icon;

import org.apache.commons.lang.StringUtils;

public class WorkflowTriggerView extends WorkflowBranchView {
  private GosuField _permission;
  private WorkflowTriggerResourceTree _resourceTree;

  public WorkflowTriggerView(WorkflowProcessController controller, TriggerNode trigger, WorkflowTriggerResourceTree resourceTree) {
    super(controller, trigger);
    _resourceTree = resourceTree;
  }

  public Icon getIcon(int iTypeFlags) {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/workflowicon_path_lightning.gif");
  }

  public String getDisplayName() {
    StepNode fromStep =_branch.getFromStep();
    // A branch with no from-step has no display name, so null is returned.
    if (fromStep == null) return null;
    // For example, a from-step shown as "Review" and a tree named "Approve" give "Review:
    // Approve".
    return StepUtil.getDisplayName(fromStep) + ": " + _resourceTree.getDisplayName();
  }

  public AbstractWorkflowView[] getAdditionalViews() {
    // The availability view shares this view's controller, trigger node and resource tree.
    return new AbstractWorkflowView[]{new WorkflowAvailableView(getController(), (TriggerNode) getBranch(), _resourceTree)};
  }

  protected void addExtraFields(WorkflowFieldsPanel fieldsPanel) {
    TriggerNode trigger = (TriggerNode) _branch;
    _permission = fieldsPanel.addGosuField(
        StudioDisplayKeys.instance().resolve("WorkflowTriggerView.Permission"), //NON-NLS
        trigger.getAttributeValue(TriggerNode.PERM),
        getLocalSymbols(),
        3,
        false,
        false);
  }

  public void commitChanges() throws IOException {
    super.commitChanges();

    TriggerNode trigger = (TriggerNode) getBranch();

    // The permission is written when either the field or the stored attribute is non-empty, so
    // clearing the field clears a stored permission. When both are blank, the node is not touched.
    if(!StringUtils.isEmpty(_permission.getText()) || !StringUtils.isEmpty(trigger.getAttributeValue(TriggerNode.PERM))) {
      trigger.setAttributeValue(TriggerNode.PERM, _permission.getText());
    }
  }

  public WorkflowTriggerResourceTree getResourceTree() {
    return _resourceTree;
  }
}
