package com.elnovio.studio.shell.workflow.dialog;

import com.elnovio.pl.system.workflow.Workflow;
import com.elnovio.pl.system.workflow.config.BranchNode;
import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.workflow.view.panels.WorkflowTextField;
import com.elnovio.studio.util.MessageDisplay;

import gw.datatype.DataTypes;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

/**
 * The new dialog box for adding branches on a workflow.
 */
public class NewBranchDialog extends NewAbstractWorkflowDialog  {
  private JComponent cBranchId;  // The "BranchId" text field or combo box

  private BranchNode.BranchType branchType;  // The type (ie "Go" or "Trigger") of the branch
  private StepNode step;  // The workflow step this branch will come out of

  private JCheckBox checkArrowVisible;  // "Arrow Visible" check box

  public NewBranchDialog(BranchNode.BranchType branchType, StepNode step) {
    // The title is the resolved text followed by the branch type's string form.
    super(StudioDisplayKeys.instance().resolve("NewBranchDialog.New_") + branchType);
    this.branchType = branchType;
    this.step = step;

    switch( branchType ) {
      // GO and TIMEOUT take free text, capped at the length of the current-branch data type.
      // TRIGGER offers only the trigger codes this step does not use yet.
      case GO:
        // Intentional fall-thru
      case TIMEOUT:
        cBranchId = new WorkflowTextField(
            DataTypes.get(
              Workflow.CURRENTBRANCH_PROP.get()).asConstrainedDataType().getLength(null, null).intValue());
        break;
      case TRIGGER:
        cBranchId = new JComboBox(getAvailableTriggerKeys(step).toArray());
        break;
    }

    // The step's parent must be a WorkflowNode. The step itself is never offered as a target.
    cbTo = new JComboBox(getNextStepChoices((WorkflowNode)step.getParent(), step).toArray());

    // Only a text branch id follows the "To" selection. A trigger combo box keeps its own choice.
    if(cBranchId instanceof WorkflowTextField) {
      addToStepActionListener((WorkflowTextField)cBranchId);
    }

    checkArrowVisible = new JCheckBox("Arrow Visible", true);

    configUi();
  }

  public boolean isArrowVisible() {
    return checkArrowVisible.isSelected();
  }

  protected boolean verify() {
    // The duplicate check uses the effective id, so a blank text id is checked as the selected
    // "To" step.
    if (branchIdExists()) {
      MessageDisplay.displayWarning(StudioDisplayKeys.instance().resolve("NewBranchDialog.Duplicate_branch_id_for_step__", getBranchId()));
      return false;
    } else if( branchType == BranchNode.BranchType.TIMEOUT ) {
      if( !verifyTimeoutFields() ) {
        return false;
      }
    }
    return true;
  }

  public String getBranchId() {
    if(cBranchId instanceof JComboBox) {
      return (String)((JComboBox)cBranchId).getSelectedItem();
    } else {
      String branchId = ((JTextField)cBranchId).getText();
      // If the Branch ID textbox is blank then default to the "To" combo box
      if(StringUtils.isBlank(branchId)) {
        branchId = getTo();
      }
      return branchId;
    }
  }

  protected JComponent createCenterPanel() {
    JPanel panel = createScrollingPanel();

    JPanel centerPanel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    int row = 0;

    // Post-increment puts these fields on rows 0 to 3, so timeout fields land on rows 4 and 5.
    addLabelAndComponent("Branch ID", c, cBranchId, row++, 0, centerPanel);
    addLabelAndComponent("From", c, new JLabel(step.getId()), row++, 0, centerPanel);
    addLabelAndComponent("To", c, cbTo, row++, 0, centerPanel);
    addComponent(c, checkArrowVisible, row++, 1, centerPanel);

    if( branchType == BranchNode.BranchType.TIMEOUT ) {
      addTimeoutFields(centerPanel, c, row, step.getWorkflowProcess());
    }

    panel.add(centerPanel, BorderLayout.CENTER);

    return panel;
  }

  @Override
  protected void setInitialSize() {
    if( branchType == BranchNode.BranchType.TIMEOUT ) {
      // The extra 50 px of height holds the two timeout rows.
      setSize(300, 240);
    } else {
      setSize(250, 190);
    }
  }

  /**
   * Determine if the branch id is already being used
   *
   * @return whether or not the branch id already exists
   */
  private boolean branchIdExists() {
    // No id is excluded, so any case-insensitive match on this step counts as a duplicate.
    return branchIdExistsInStep(step, getBranchId(), null);
  }
}
