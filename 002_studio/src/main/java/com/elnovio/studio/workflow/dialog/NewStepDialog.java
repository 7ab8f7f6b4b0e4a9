/*
 * Builds the dialog that creates a workflow step, or edits one whose id is fixed, with controls
 * chosen by step type. Manual steps get a Timeout branch, plus a Trigger branch when trigger keys
 * exist; auto, message and activity steps get a single Go branch; outcomes get no branch. Fields
 * left null for a type are skipped by createCenterPanel, verify and getMaxHeight, so a null
 * control means that feature is absent. The branch type combo drives
 * hideShowComponentsBasedOnBranchType, which swaps the branch id field for the trigger list and
 * shows or hides the timeout panel. Callers read the entered values through the getters once
 * verify passes.
 */
package com.elnovio.studio.workflow.dialog;

import com.elnovio.studio.dom.StudioDomUtil;
import com.elnovio.studio.util.DesktopProperties;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.workflow.WorkflowBundle;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.model.Step;
import com.elnovio.studio.workflow.model.xml.Workflow;
import com.elnovio.studio.workflow.view.panels.WorkflowNumberField;
import com.elnovio.studio.workflow.view.panels.WorkflowTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

public class NewStepDialog extends NewAbstractWorkflowDialog {

  private Workflow process;
  private JTextField txStepId;
  private WorkflowTextField txBranchId;
  private JComboBox cbBranchType = null;
  private JTextField txActivityName = null;
  private JTextField txActivityPattern = null;
  private WorkflowNumberField destID = null;
  private WorkflowTextField eventName = null;

  /**
   * Built only when the Trigger branch type is offered, and then never empty; it shares the branch
   * id grid cell with txBranchId, and only one of the two is visible at a time.
   */
  private JComboBox cbTriggerIds = null;
  /**
   * Assigned only by createBranchPanel, so it stays null for dialogs without branch controls.
   */
  private JPanel timeoutPanel;

  /**
   * Only MESSAGE steps build destID and eventName; for other types these two getters have no field
   * to read.
   */
  public String getDestId() {
    return destID.getText();
  }

  public String getEventName() {
    return eventName.getText();
  }

  Step.StepType stepType = null;

  // CONSTRUCTOR WITH AN ID
  public NewStepDialog(Step.StepType stepType, WorkflowProcessController controller, String stepId) {
    // The full dialog is built first, so txStepId exists before it is filled and locked; the title
    // then replaces the type-specific one.
    this(stepType, controller);
    setTitle(WorkflowBundle.message("ChangeStepDialog.Change_Step_Dialog"));
    txStepId.setText(stepId);
    txStepId.setEditable(false);
  }

  public NewStepDialog(Step.StepType stepType, WorkflowProcessController controller) {
    super(controller, WorkflowBundle.message("NewStepDialog.New_Step_Dialog"));
    this.process = controller.getWorkflowProcess();
    // Trigger keys are fetched first because the MANUAL case offers a Trigger branch only when at
    // least one key exists.
    List<String> triggerKeyList = getAvailableTriggerKeys(null, controller);
    this.stepType = stepType;
    txStepId = new WorkflowTextField(150);
    List<String> branchTypes = new ArrayList<String>();
    switch (stepType) {
      case MANUAL:
        setTitle(WorkflowBundle.message("NewStepDialog.New_Manual_Step"));
        branchTypes.add(WorkflowBundle.message("NewAbstractWorkflowDialog.Timeout"));
        if (!triggerKeyList.isEmpty()) {
          branchTypes.add(WorkflowBundle.message("NewAbstractWorkflowDialog.Trigger"));
        }
        break;
      case AUTO:
        branchTypes.add(WorkflowBundle.message("NewAbstractWorkflowDialog.Go"));
        setTitle(WorkflowBundle.message("NewStepDialog.New_Auto_Step"));
        break;
      case MESSAGE:
        branchTypes.add(WorkflowBundle.message("NewAbstractWorkflowDialog.Go"));
        setTitle(WorkflowBundle.message("NewStepDialog.New_Message_Step"));
        // Destination id uses a number field; verify later rejects any text that is blank or not
        // all digits.
        destID = new WorkflowNumberField(null, new Integer(0), true, 1);
        eventName = new WorkflowTextField(150);
        eventName.setAllowSpaces(true);
        break;
      case ACTIVITY:
        setTitle(WorkflowBundle.message("NewStepDialog.New_Activity_Step"));
        branchTypes.add(WorkflowBundle.message("NewAbstractWorkflowDialog.Go"));
        txActivityName = new WorkflowTextField(150);
        txActivityPattern = new WorkflowTextField();
        break;
      // Outcomes add no branch types, so cbBranchType stays null and hasBranch returns false,
      // which also drops the To requirement in verify.
      case OUTCOME:
        setTitle(WorkflowBundle.message("NewStepDialog.New_Outcome"));
        break;
    }

    // When branch options are off or the list is empty, cbBranchType, txBranchId and cbTo stay
    // null, and every later branch check keys off hasBranch.
    if (createBranchOptions()) {

      if (!branchTypes.isEmpty()) {
        cbBranchType = new JComboBox(branchTypes.toArray());
        // Index 0 is the default branch: Timeout for manual steps, Go for the rest.
        cbBranchType.setSelectedIndex(0);
        txBranchId = new WorkflowTextField();
        if (branchTypes.contains(WorkflowBundle.message("NewAbstractWorkflowDialog.Trigger"))) {
          cbTriggerIds = new JComboBox(triggerKeyList.toArray());
        }
        // Switching type re-runs the show/hide logic with resizing, so the dialog grows or shrinks
        // by the timeout panel's 75 pixels.
        cbBranchType.addActionListener(e -> {
          hideShowComponentsBasedOnBranchType(true);
          repaint();
        });

        cbTo = new JComboBox(getNextStepChoices(process, null).toArray());
        addToStepActionListener(txBranchId);
      }
    }

    configUi();

    // timeoutPanel is set only in createBranchPanel, so this must run after the UI is built;
    // resize is false because getMaxHeight already counted a selected Timeout in the initial size.
    hideShowComponentsBasedOnBranchType(false);
  }

  /**
   * Subclass hook: returning false leaves out the branch combo, branch id and To choices even when
   * branch types were collected.
   */
  protected boolean createBranchOptions() {
    return true;
  }

  public JPanel getTimeoutPanel() {
    return timeoutPanel;
  }

  /**
   * Stacks one row per control present; for a message step the rows are step id 0, destination 1,
   * event name 2, branch panel 3 and custom panel 4.
   */
  protected JComponent createCenterPanel() {

    JPanel panel = createScrollingPanel();
    JPanel centerPanel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    panel.add(centerPanel, "Center");

    int row = 0;
    addLabelAndComponent(WorkflowBundle.message("NewStepDialog.Step_ID"), c, txStepId, row++, 0, centerPanel);
    if (destID != null) {
      addLabelAndComponent(WorkflowBundle.message("NewStepDialog.Dest_ID"), c, destID, row++, 0, centerPanel);
    }
    if (eventName != null) {
      addLabelAndComponent(WorkflowBundle.message("NewStepDialog.Event_Name"), c, eventName, row++, 0, centerPanel);
    }

    if (txActivityName != null) {
      addComponent(c, createActivityPanel(), row++, 0, centerPanel);
    }

    if (hasBranch()) {
      // row is not advanced here; the custom panel block below advances it before use.
      addComponent(c, createBranchPanel(), row, 0, centerPanel);
    }

    JPanel customPanel = createCustomPanel();
    if (customPanel != null) {
      row++;
      addComponent(c, customPanel, row, 0, centerPanel);
    }
    return panel;
  }

  /**
   * Subclass hook; a non-null panel is appended on the row below the branch panel.
   */
  protected JPanel createCustomPanel() {
    return null;
  }

  protected void setInitialSize() {
    int width = getMaxWidth();
    setSize(width, getMaxHeight());
  }

  /**
   * Width is the To combo's preferred width plus 70, never below 250 nor above 300: a 200-pixel
   * combo gives 270, and a 260-pixel one gives 330, capped at 300.
   */
  protected int getMaxWidth() {
    int width = 250;
    int maxWidth = 300;
    if (cbTo != null) {
      if (cbTo.getPreferredSize().getWidth() + 70 > 250) {
        width = (int) cbTo.getPreferredSize().getWidth() + 70;

        if (width > maxWidth) {
          width = maxWidth;
        }
      }
    }
    return width;
  }

  /**
   * Checks run in a fixed order and stop at the first failure with a single warning: step id, To
   * step, duplicate id, activity pattern, destination id, event name, then timeout fields when
   * Timeout is selected.
   */
  protected boolean verify() {
    if (StringUtils.isBlank(getStepId())) {
      MessageDisplay.displayWarning(WorkflowBundle.message("NewStepDialog.Please_enter_a_step_id"));
      return false;
    }
    if (hasBranch() && StringUtils.isBlank(getTo())) {
      MessageDisplay.displayWarning(WorkflowBundle.message("NewStepDialog.Please_enter_a_To_step"));
      return false;
    }
    if (idAlreadyExists()) {
      MessageDisplay.displayWarning(WorkflowBundle.message("NewStepDialog.The_step_id_already_exists__please_u"));
      return false;
    }
    if (txActivityPattern != null) {
      if (StringUtils.isBlank(txActivityPattern.getText())) {
        MessageDisplay.displayWarning(WorkflowBundle.message("NewStepDialog.Please_enter_an_activity_pattern_"));
        return false;
      }
    }
    if (destID != null) {
      String rawDestID = destID.getText();
      // StringUtils.isNumeric returns true for an empty string and rejects signs and decimal
      // points, so the blank check is needed and inputs like -1 or 1.5 fail.
      if (StringUtils.isBlank(rawDestID) || !StringUtils.isNumeric(rawDestID)) {
        MessageDisplay.displayWarning(WorkflowBundle.message("NewStepDialog.Please_enter_a_numeric_message_desti"));
        return false;
      }
    }
    if (eventName != null) {
      if (StringUtils.isBlank(eventName.getText())) {
        MessageDisplay.displayWarning(WorkflowBundle.message("NewStepDialog.Please_enter_an_event_name_"));
        return false;
      }
    }
    // Timeout settings are checked only when Timeout is the selected branch type; Go and Trigger
    // branches skip them.
    if (hasBranch()) {
      if (WorkflowBundle.message("NewAbstractWorkflowDialog.Timeout")
              .equalsIgnoreCase((String) cbBranchType.getSelectedItem())) {
        return verifyTimeoutFields();
      }
    }
    return true;
  }

  /**
   * Compares case-insensitively, so an id that differs from an existing step only in letter case
   * counts as taken.
   */
  protected boolean idAlreadyExists() {
    for (Object nextObject : this.process.getSteps()) {
      Step nextStep = (Step) nextObject;
      if (StudioDomUtil.get(nextStep.getId()).equalsIgnoreCase(getStepId())) {
        return true;
      }
    }
    return false;
  }

  /**
   * The trigger list wins only while it is visible, which means Trigger is selected; otherwise a
   * blank branch id falls back to the To value.
   */
  public String getBranchId() {
    if (cbTriggerIds != null && cbTriggerIds.isVisible()) {
      return (String) cbTriggerIds.getSelectedItem();
    } else {
      String branchId = txBranchId.getText();
      if (StringUtils.isBlank(branchId)) {
        branchId = getTo();
      }
      return branchId;
    }
  }

  public String getStepId() {
    return txStepId.getText();
  }

  public Step.StepType getStepType() {
    return this.stepType;
  }

  /**
   * Valid only when hasBranch() is true; otherwise cbBranchType is null.
   */
  public String getBranchType() {
    return (String) cbBranchType.getSelectedItem();
  }

  /**
   * Only ACTIVITY steps build txActivityPattern and txActivityName; other types leave them null.
   */
  public String getActivityPattern() {
    return txActivityPattern.getText();
  }

  public String getActivityName() {
    return txActivityName.getText();
  }

  public boolean hasBranch() {
    return cbBranchType != null;
  }

  /**
   * With two or more branch types the panel shows a Type selector on row 0 and is titled as the
   * default branch; with one type the title names that type and the id row starts at 0.
   */
  private JPanel createBranchPanel() {
    JPanel branchPanel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    int row = 0;

    if (cbBranchType.getItemCount() > 1) {
      addLabelAndComponent(WorkflowBundle.message("NewStepDialog.Type"), c, cbBranchType, 0, 0, branchPanel);
      row = 1;
      branchPanel.setBorder(
              BorderFactory.createTitledBorder(
                      BorderFactory.createMatteBorder(1, 1, 1, 1, DesktopProperties.CONTROL_SHADOW.get()),
                      WorkflowBundle.message("NewStepDialog.Default_Branch")));
    } else {
      branchPanel.setBorder(
              BorderFactory.createTitledBorder(
                      BorderFactory.createMatteBorder(1, 1, 1, 1, DesktopProperties.CONTROL_SHADOW.get()),
                      WorkflowBundle.message("NewStepDialog._Branch", String.valueOf(cbBranchType.getSelectedObjects()[0]))));
    }

    addLabel(WorkflowBundle.message("NewStepDialog.ID"), c, row, 0, branchPanel);
    addComponent(c, txBranchId, row, 1, branchPanel);
    // Placed in the same cell as txBranchId; the visibility toggling decides which of the two
    // shows.
    if (cbTriggerIds != null) {
      addComponent(c, cbTriggerIds, row, 1, branchPanel);
    }
    row++;
    addLabelAndComponent(WorkflowBundle.message("NewStepDialog.To"), c, cbTo, row++, 0, branchPanel);

    // Built for every branch type, then hidden by hideShowComponentsBasedOnBranchType unless
    // Timeout is selected.
    timeoutPanel = createTimeoutPanel();
    addComponent(c, timeoutPanel, row, 0, branchPanel);

    return branchPanel;
  }

  private JPanel createActivityPanel() {
    JPanel activityPanel = new JPanel(new GridBagLayout());
    activityPanel.setBorder(
            BorderFactory.createTitledBorder(
                    BorderFactory.createMatteBorder(1, 1, 1, 1, DesktopProperties.CONTROL_SHADOW.get()),
                    WorkflowBundle.message("NewStepDialog.Activity")));
    GridBagConstraints c = new GridBagConstraints();
    addLabelAndComponent(WorkflowBundle.message("NewStepDialog.Name"), c, txActivityName, 0, 0, activityPanel);
    addLabelAndComponent(WorkflowBundle.message("NewStepDialog.Pattern"), c, txActivityPattern, 1, 0, activityPanel);
    return activityPanel;
  }

  private JPanel createTimeoutPanel() {
    JPanel timeoutPanel = new JPanel(new GridBagLayout());
    timeoutPanel.setBorder(
            BorderFactory.createTitledBorder(
                    BorderFactory.createMatteBorder(1, 1, 1, 1, DesktopProperties.CONTROL_SHADOW.get()),
                    WorkflowBundle.message("NewStepDialog.Timeout")));
    GridBagConstraints c = new GridBagConstraints();
    addTimeoutFields(timeoutPanel, c, 0, process);
    return timeoutPanel;
  }

  /**
   * Starts at 150 and adds 50 for branch controls, 50 more when the combo has items, 75 for a
   * selected Timeout, and 50 each for the activity and event fields: a manual step defaulting to
   * Timeout gets 150+50+50+75 = 325.
   */
  protected int getMaxHeight() {
    int height = 150;
    if (cbBranchType != null) {
      height = height + 50;

      if (cbBranchType.getItemCount() > 0) {
        height = height + 50;
      }
      if (hasTimeout()) {
        height = height + 75;
      }
    }
    if (txActivityName != null) {
      height = height + 50;
    }
    if (eventName != null) {
      height = height + 50;
    }
    return height;
  }

  /**
   * Checking visibility before each change keeps the 75-pixel resize from being applied twice when
   * the same type is chosen again.
   */
  private void hideShowComponentsBasedOnBranchType(boolean resize) {
    if (!hasBranch()) {
      return;
    }

    // TRIGGER BRANCHES PICK THEIR ID FROM THE TRIGGER LIST INSTEAD OF THE TEXT FIELD
    String currentBranchType = (String) cbBranchType.getSelectedItem();
    if (currentBranchType.equalsIgnoreCase(WorkflowBundle.message("NewAbstractWorkflowDialog.Trigger"))) {
      txBranchId.setVisible(false);
      cbTriggerIds.setVisible(true);
    } else {
      // Only dialogs that offer Trigger have cbTriggerIds, so the swap back to the text field is
      // needed only there.
      if (cbTriggerIds != null) {
        txBranchId.setVisible(true);
        cbTriggerIds.setVisible(false);
      }
    }

    // SHOW/HIDE TIMEOUT PANEL
    if (currentBranchType.equalsIgnoreCase(WorkflowBundle.message("NewAbstractWorkflowDialog.Timeout"))) {
      if (!timeoutPanel.isVisible()) {
        timeoutPanel.setVisible(true);
        if (resize) {
          setSize(getWidth(), getHeight() + 75);
        }
      }
    } else {
      if (timeoutPanel.isVisible()) {
        timeoutPanel.setVisible(false);
        if (resize) {
          setSize(getWidth(), getHeight() - 75);
        }
      }
    }
  }

  private boolean hasTimeout() {
    return hasBranch()
            && ((String) cbBranchType.getSelectedItem()).equalsIgnoreCase(WorkflowBundle.message("NewAbstractWorkflowDialog.Timeout"));
  }
}
