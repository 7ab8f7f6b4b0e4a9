/*
 * A modal form for defining or changing a step in a workflow process, whose fields depend on the
 * step type: message steps get a destination and event name, activity steps get a name and
 * pattern, and most types get one default branch. The constructor builds the controls first, and
 * only the controls that apply to the type are created. The centre panel then lays out every
 * control that is not null. Branch types are compared by their resolved display labels, so the
 * label chosen in the combo box also decides which branch controls are shown and which checks run.
 * verify() checks the input in a fixed order and shows one warning for the first failure.
 */
package com.elnovio.studio.shell.workflow.dialog;

import com.elnovio.commons.util.StaticInt;
import com.elnovio.pl.domain.activity.ActivityBase;
import com.elnovio.pl.system.messaging.MessageBase;
import com.elnovio.pl.system.workflow.Workflow;
import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.shell.workflow.view.panels.WorkflowNumberField;
import com.elnovio.studio.shell.workflow.view.panels.WorkflowTextField;
import com.elnovio.studio.util.DesktopProperties;
import com.elnovio.studio.util.MessageDisplay;

import gw.datatype.DataTypes;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

public class NewStepDialog extends NewAbstractWorkflowDialog {
  /**
   * Workflow node taken from the controller; its STEPS children are the ones checked for id
   * clashes, and it supplies the next-step choices and the timeout fields.
   */
  private WorkflowNode process;
  private JTextField txStepId;
  private WorkflowTextField txBranchId;
  private JComboBox cbBranchType = null;
  private JTextField txActivityName = null;
  private JTextField txActivityPattern = null;
  private WorkflowNumberField destID = null;
  private WorkflowTextField eventName = null;
  private JComboBox cbTriggerIds = null;
  /**
   * Set only by createBranchPanel, so it stays null when the step has no branch.
   */
  private JPanel timeoutPanel;

  public String getDestId() {
    return destID.getText();
  }

  public String getEventName() {
    return eventName.getText();
  }

  StepNode.StepType stepType = null;

  /**
   * Edit variant: the full constructor builds the form, then the step id is filled in and locked,
   * and the title is switched to the change-step title.
   */
  public NewStepDialog(StepNode.StepType stepType, WorkflowProcessController controller, String stepId) {
    this(stepType, controller);
    setTitle(StudioDisplayKeys.instance().resolve("ChangeStepDialog.Change_Step_Dialog"));
    txStepId.setText(stepId);
    txStepId.setEditable(false);
  }

  /**
   * Trigger keys are fetched before the switch because MANUAL offers a Trigger branch only when at
   * least one key exists.
   */
  public NewStepDialog(StepNode.StepType stepType, WorkflowProcessController controller) {
    super(StudioDisplayKeys.instance().resolve("NewStepDialog.New_Step_Dialog"));
    process = controller.getWorkflowProcess();
    List<String> triggerKeyList = getAvailableTriggerKeys(null);
    this.stepType = stepType;
    // Field width is the length constraint of the workflow's current-step property, so an id
    // cannot exceed what that property can hold.
    txStepId = new WorkflowTextField(DataTypes.get(Workflow.CURRENTSTEP_PROP.get()).asConstrainedDataType().getLength(null, null).intValue());
    List<String> branchTypes = new ArrayList<String>();
    switch (stepType) {
      case MANUAL:
        setTitle(StudioDisplayKeys.instance().resolve("NewStepDialog.New_Manual_Step"));
        branchTypes.add(StudioDisplayKeys.instance().resolve("NewAbstractWorkflowDialog.Timeout"));
        if (!triggerKeyList.isEmpty())
          branchTypes.add(StudioDisplayKeys.instance().resolve("NewAbstractWorkflowDialog.Trigger"));
        break;
      case AUTO:
        branchTypes.add(StudioDisplayKeys.instance().resolve("NewAbstractWorkflowDialog.Go"));
        setTitle(StudioDisplayKeys.instance().resolve("NewStepDialog.New_Auto_Step"));
        break;
      case MESSAGE:
        branchTypes.add(StudioDisplayKeys.instance().resolve("NewAbstractWorkflowDialog.Go"));
        setTitle(StudioDisplayKeys.instance().resolve("NewStepDialog.New_Message_Step"));
        destID = new WorkflowNumberField(null, StaticInt.get(0), true, 1);
        eventName = new WorkflowTextField(DataTypes.get(MessageBase.EVENTNAME_PROP.get()).asConstrainedDataType().getLength(null, null).intValue());
        eventName.setAllowSpaces(true);
        break;
      case ACTIVITY:
        setTitle(StudioDisplayKeys.instance().resolve("NewStepDialog.New_Activity_Step"));
        branchTypes.add(StudioDisplayKeys.instance().resolve("NewAbstractWorkflowDialog.Go"));
        txActivityName = new WorkflowTextField(DataTypes.get(ActivityBase.LOGICALNAME_PROP.get()).asConstrainedDataType().getLength(null, null).intValue());
        txActivityPattern = new WorkflowTextField();
        break;
      // OUTCOME adds no branch type, so branchTypes stays empty and no branch controls are
      // created.
      case OUTCOME:
        setTitle(StudioDisplayKeys.instance().resolve("NewStepDialog.New_Outcome"));
        break;
    }

    // The branch combo box is created only when branch types exist, so hasBranch() is false for
    // OUTCOME and for subclasses that return false from createBranchOptions().
    if (createBranchOptions() && !branchTypes.isEmpty()) {
      cbBranchType = new JComboBox(branchTypes.toArray());
      cbBranchType.setSelectedIndex(0);
      txBranchId = new WorkflowTextField();

      if (branchTypes.contains(StudioDisplayKeys.instance().resolve("NewAbstractWorkflowDialog.Trigger"))) {
        // The trigger combo box exists only when Trigger is an option;
        // hideShowComponentsBasedOnBranchType relies on this before it calls setVisible on it.
        cbTriggerIds = new JComboBox(triggerKeyList.toArray());
      }
      cbBranchType.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Passing true lets the dialog height grow or shrink by the timeout panel's 75 pixels as
          // the user switches branch type.
          hideShowComponentsBasedOnBranchType(true);
          repaint();
        }
      });

      cbTo = new JComboBox(getNextStepChoices(process, null).toArray());
      addToStepActionListener(txBranchId);
    }

    configUi();
    // hideShowComponentsBasedOnBranchType uses timeoutPanel, which only createBranchPanel assigns,
    // so the panels must already be built when this runs; resize is false because setInitialSize
    // already counts the timeout height.
    hideShowComponentsBasedOnBranchType(false);
  }

  /**
   * Hook for subclasses: returning false suppresses all branch controls, whatever the step type.
   */
  protected boolean createBranchOptions() {
    return true;
  }

  public JPanel getTimeoutPanel() {
    return timeoutPanel;
  }

  @Override
  protected JComponent createCenterPanel() {
    JPanel panel = createScrollingPanel();
    JPanel centerPanel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    panel.add(centerPanel, BorderLayout.CENTER);
    int row = 0;

    addLabelAndComponent(StudioDisplayKeys.instance().resolve("NewStepDialog.Step_ID"), c, txStepId, row++, 0, centerPanel);

    if (destID != null) {
      addLabelAndComponent(StudioDisplayKeys.instance().resolve("NewStepDialog.Dest_ID"), c, destID, row++, 0, centerPanel);
    }
    if (eventName != null) {
      addLabelAndComponent(StudioDisplayKeys.instance().resolve("NewStepDialog.Event_Name"), c, eventName, row++, 0, centerPanel);
    }
    if (txActivityName != null) {
      addComponent(c, createActivityPanel(), row++, 0, centerPanel);
    }

    // The branch panel does not advance row, so the custom panel below increments row itself
    // first.
    if (hasBranch()) {
      addComponent(c, createBranchPanel(), row, 0, centerPanel);
    }

    JPanel customPanel = createCustomPanel();
    if (customPanel != null) {
      row++;
      addComponent(c, customPanel, row, 0, centerPanel);
    }

    return panel;
  }

  protected JPanel createCustomPanel() {
    return null;
  }

  @Override
  protected void setInitialSize() {
    int width = getMaxWidth();
    setSize(width, getMaxHeight());
  }

  /**
   * Width follows the To combo box plus a 70-pixel margin, between 250 and 300: a preferred width
   * of 150 gives 250, 200 gives 270, and 260 gives 330, which is capped to 300.
   */
  protected int getMaxWidth() {
    int width = 250;
    int maxWidth = 300;

    if ((cbTo != null) && (((cbTo.getPreferredSize().getWidth() + 70) > 250))) {
      width = (int) cbTo.getPreferredSize().getWidth() + 70;
      if (width > maxWidth)
        width = maxWidth;
    }

    return width;
  }

  /**
   * Checks run in this order and stop at the first failure: step id, To step, duplicate id,
   * activity pattern, destination id, event name, and finally the timeout fields.
   */
  protected boolean verify() {
    if (StringUtils.isBlank(getStepId())) {
      MessageDisplay.displayWarning(StudioDisplayKeys.instance().resolve("NewStepDialog.Please_enter_a_step_id"));
      return false;
    }

    if (hasBranch() && StringUtils.isBlank(getTo())) {
      MessageDisplay.displayWarning(StudioDisplayKeys.instance().resolve("NewStepDialog.Please_enter_a_To_step"));
      return false;
    }

    if (idAlreadyExists()) {
      MessageDisplay.displayWarning(StudioDisplayKeys.instance().resolve("NewStepDialog.The_step_id_already_exists__please_u"));
      return false;
    }

    if (txActivityPattern != null) {
      if (StringUtils.isBlank(txActivityPattern.getText())) {
        MessageDisplay.displayWarning(StudioDisplayKeys.instance().resolve("NewStepDialog.Please_enter_an_activity_pattern_"));
        return false;
      }
    }

    if (destID != null) {
      String rawDestID = destID.getText();
      // StringUtils.isNumeric accepts digits only, so "-1" or "1.5" are rejected; the isBlank test
      // is needed because isNumeric treats an empty string as numeric.
      if (StringUtils.isBlank(rawDestID) || !StringUtils.isNumeric(rawDestID)) {
        MessageDisplay.displayWarning(StudioDisplayKeys.instance().resolve("NewStepDialog.Please_enter_a_numeric_message_desti"));
        return false;
      }
    }

    if (eventName != null) {
      if (StringUtils.isBlank(eventName.getText())) {
        MessageDisplay.displayWarning(StudioDisplayKeys.instance().resolve("NewStepDialog.Please_enter_an_event_name_"));
        return false;
      }
    }

    // The timeout fields are checked only when a branch exists and its selected type is the
    // Timeout label; every other case passes.
    return (!hasBranch()) || (!StudioDisplayKeys.instance().resolve("NewAbstractWorkflowDialog.Timeout").equalsIgnoreCase((String) cbBranchType.getSelectedItem())) || (verifyTimeoutFields());
  }

  /**
   * The comparison ignores case, so "Review" clashes with an existing "review".
   */
  protected boolean idAlreadyExists() {
    for (
        StepNode step :
        process.getChildList(
            WorkflowNode.STEPS)) {
      if (step.getId().equalsIgnoreCase(getStepId()))
        return true;
    }
    return false;
  }

  /**
   * Requires hasBranch(); a visible trigger combo box wins, otherwise a blank typed id falls back
   * to the name of the selected To step.
   */
  public String getBranchId() {
    if (cbTriggerIds != null && cbTriggerIds.isVisible())
      return (String) cbTriggerIds.getSelectedItem();
    String branchId = txBranchId.getText();
    if (StringUtils.isBlank(branchId))
      branchId = getTo();
    return branchId;
  }

  public String getStepId() {
    return txStepId.getText();
  }

  public StepNode.StepType getStepType() {
    return stepType;
  }

  /**
   * Returns the resolved display label, not a type constant, and needs hasBranch().
   */
  public String getBranchType() {
    return (String) cbBranchType.getSelectedItem();
  }

  /**
   * Only ACTIVITY steps create this field; other step types hit a null field here.
   */
  public String getActivityPattern() {
    return txActivityPattern.getText();
  }

  public String getActivityName() {
    return txActivityName.getText();
  }

  /**
   * Other methods use this test to guard branch-related fields, because cbBranchType is created
   * together with the branch id field and the To combo box.
   */
  public boolean hasBranch() {
    return cbBranchType != null;
  }

  private JPanel createBranchPanel() {
    JPanel branchPanel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    int row = 0;

    // With several branch types the user picks one under a "Default Branch" title; with a single
    // type the selector is not added and that type's label goes into the border title.
    if (cbBranchType.getItemCount() > 1) {
      addLabelAndComponent(StudioDisplayKeys.instance().resolve("NewStepDialog.Type"), c, cbBranchType, 0, 0, branchPanel);
      row = 1;
      branchPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, DesktopProperties.CONTROL_SHADOW.get()), StudioDisplayKeys.instance().resolve("NewStepDialog.Default_Branch")));
    } else {
      branchPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, DesktopProperties.CONTROL_SHADOW.get()), StudioDisplayKeys.instance().resolve("NewStepDialog._Branch", String.valueOf(cbBranchType.getSelectedObjects()[0]))));
    }
    addLabel(StudioDisplayKeys.instance().resolve("NewStepDialog.ID"), c, row, 0, branchPanel);
    addComponent(StudioDisplayKeys.instance().resolve("NewStepDialog.ID"), c, txBranchId, row, 1, branchPanel);
    // The trigger combo box shares the branch id field's cell; hideShowComponentsBasedOnBranchType
    // keeps only one of the two visible.
    if (cbTriggerIds != null) {
      addComponent(StudioDisplayKeys.instance().resolve("NewStepDialog.Trigger_ID"), c, cbTriggerIds, row, 1, branchPanel);
    }
    row++;
    addLabelAndComponent(StudioDisplayKeys.instance().resolve("NewStepDialog.To"), c, cbTo, row++, 0, branchPanel);

    timeoutPanel = createTimeoutPanel();
    addComponent(c, timeoutPanel, row, 0, branchPanel);

    return branchPanel;
  }

  private JPanel createActivityPanel() {
    JPanel activityPanel = new JPanel(new GridBagLayout());
    activityPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, DesktopProperties.CONTROL_SHADOW.get()), StudioDisplayKeys.instance().resolve("NewStepDialog.Activity")));

    GridBagConstraints c = new GridBagConstraints();
    addLabelAndComponent(StudioDisplayKeys.instance().resolve("NewStepDialog.Name"), c, txActivityName, 0, 0, activityPanel);
    addLabelAndComponent(StudioDisplayKeys.instance().resolve("NewStepDialog.Pattern"), c, txActivityPattern, 1, 0, activityPanel);
    return activityPanel;
  }

  private JPanel createTimeoutPanel() {
    JPanel timeoutPanel = new JPanel(new GridBagLayout());
    timeoutPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, DesktopProperties.CONTROL_SHADOW.get()), StudioDisplayKeys.instance().resolve("NewStepDialog.Timeout")));

    GridBagConstraints c = new GridBagConstraints();
    addTimeoutFields(timeoutPanel, c, 0, process);
    return timeoutPanel;
  }

  /**
   * Height builds from a 120-pixel base: a branch adds 50 plus 50, a selected Timeout 75, an
   * activity panel 50 and an event name 50. A MANUAL step with Timeout selected gives 295, an AUTO
   * step 220, and a MESSAGE step 270.
   */
  protected int getMaxHeight() {
    int height = 120;
    if (cbBranchType != null) {
      height += 50;
      if (cbBranchType.getItemCount() > 0)
        height += 50;
      if (hasTimeout())
        height += 75;
    } if (txActivityName != null) {
      height += 50;
    }
    if (eventName != null) {
      height += 50;
    }
    return height;
  }

  private void hideShowComponentsBasedOnBranchType(boolean resize) {
    if (!hasBranch())
      return;

    String currentBranchType = (String) cbBranchType.getSelectedItem();

    // Trigger can only be selected when cbTriggerIds was created, so it is never null on this
    // branch.
    if (currentBranchType.equalsIgnoreCase(StudioDisplayKeys.instance().resolve("NewAbstractWorkflowDialog.Trigger"))) {
      txBranchId.setVisible(false);
      cbTriggerIds.setVisible(true);
    } else if (cbTriggerIds != null) {
      txBranchId.setVisible(true);
      cbTriggerIds.setVisible(false);
    }

    if (currentBranchType.equalsIgnoreCase(StudioDisplayKeys.instance().resolve("NewAbstractWorkflowDialog.Timeout"))) {
      // The visibility tests keep each 75-pixel grow paired with one shrink, so choosing the same
      // type again does not resize the dialog twice.
      if (!timeoutPanel.isVisible()) {
        timeoutPanel.setVisible(true);

        if (resize)
          setSize(getWidth(), getHeight() + 75);
      }
    } else {
      if (timeoutPanel.isVisible()) {
        timeoutPanel.setVisible(false);

        if (resize)
          setSize(getWidth(), getHeight() - 75);
      }
    }
  }

  /**
   * Used when sizing, so the initial height includes the timeout panel only when Timeout is the
   * first selected type.
   */
  private boolean hasTimeout() {
    return hasBranch()
        && ((String) cbBranchType.getSelectedItem()).equalsIgnoreCase(StudioDisplayKeys.instance().resolve("NewAbstractWorkflowDialog.Timeout"));
  }
}
