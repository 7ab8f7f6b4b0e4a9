package com.elnovio.studio.shell.workflow.dialog;

import com.elnovio.pl.system.workflow.config.ActivityStepNode;
import com.elnovio.pl.system.workflow.config.BranchNode;
import com.elnovio.pl.system.workflow.config.ManualStepNode;
import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.pl.system.workflow.config.TimeoutNode;
import com.elnovio.pl.system.workflow.config.TriggerNode;
import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.pl.system.workflow.engine.config.WorkflowScriptContext;
import com.elnovio.pl.system.workflow.engine.config.WorkflowTimeout;
import com.elnovio.pl.system.workflow.tl.WorkflowTriggerKey;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.api.automation.IAutomator;
import com.elnovio.studio.api.dialog.AbstractOkCancelDialog;
import com.elnovio.studio.automation.DialogAutomator;
import com.elnovio.studio.editor.GosuField;
import com.elnovio.studio.shell.workflow.automation.DetailAutomator;
import com.elnovio.studio.shell.workflow.view.panels.WorkflowTextField;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

import org.apache.commons.lang.StringUtils;

/**
 * Base class for the new dialogs used by workflow editing.
 */
public abstract class NewAbstractWorkflowDialog extends AbstractOkCancelDialog implements IAutomatable {
  /**
   * Subclasses must assign this before calling getTo or addToStepActionListener. Both read its
   * selection.
   */
  protected JComboBox cbTo;  // The "To" combo box
  protected String oldTo;  // Indicates the last state of the "To" combo box before it changed

  /**
   * The two timeout fields are set only by addTimeoutFields. Call that first, before
   * setTimeoutOnBranch or verifyTimeoutFields.
   */
  private JTextField txTimeDelta;
  private GosuField txTimeAbsolute;

  public NewAbstractWorkflowDialog(String caption) {
    // The dialog is modal, and its owner is the active window's owner cast to a Frame.
    super((Frame)StudioUtilities.getActiveWindow().getOwner(), caption, true);
    setTitle(caption);
  }

  public String getTo() {
    return (String)cbTo.getSelectedItem();
  }

  /**
   * Uses two rows, with labels in column 0 and fields in column 1, and returns the next free row.
   * For example, row 3 fills rows 3 and 4 and returns 5.
   */
  public int addTimeoutFields(JPanel panel, GridBagConstraints c, int row, WorkflowNode process) {
    // This filter only limits keystrokes. A value such as "dd5" still gets through and is rejected
    // by verifyTimeoutFields.
    txTimeDelta = new WorkflowTextField() {
      @Override
      protected boolean characterIsValid(char c, int index) {
        // May have numbers followed by d, h, m, or s
        return Character.isDigit(c) || c == 'd' || c == 'h' || c == 'm' || c == 's';
      }
    };
    // The Gosu field is given the symbols of this workflow process.
    WorkflowScriptContext context = new WorkflowScriptContext(process);
    txTimeAbsolute = new GosuField(context.getSymbols(), null);

    addLabelAndComponent(StudioDisplayKeys.instance().resolve("NewAbstractWorkflowDialog.Time_Delta"), c, txTimeDelta, row, 0, panel);
    addLabelAndComponent(StudioDisplayKeys.instance().resolve("NewAbstractWorkflowDialog.Time_Absolute"), c, txTimeAbsolute, row + 1, 0, panel);

    return row + 2;
  }

  /**
   * Expects verifyTimeoutFields to have passed, so exactly one field is set. If the delta is
   * non-blank it wins; otherwise the absolute text is written as-is.
   */
  public void setTimeoutOnBranch(TimeoutNode branch) {
    if ( !StringUtils.isBlank(txTimeDelta.getText()) ) {
      branch.setAttributeValue(TimeoutNode.TIME_DELTA, txTimeDelta.getText());
    } else {
      branch.setAttributeValue(TimeoutNode.TIME_ABSOLUTE, txTimeAbsolute.getText());
    }
  }

  public IAutomator getAutomator() {
    return DialogAutomator.instance();
  }

  @Override
  protected boolean setOk(boolean bOk) {
    // Only the OK path runs verify. Cancelling always goes through to the superclass.
    if( bOk && !verify() ) {
      return false;
    }

    return super.setOk( bOk );
  }

  @Override
  protected void close() {
    dispose();
  }

  protected void addButtonPanel(JComponent contentPane) {
    contentPane.add(createButtonPanel(), BorderLayout.SOUTH);
  }

  /**
   * Verifies the contents of the dialog
   *
   * @return true if the contents are okay, false if not
   */
  protected abstract boolean verify();

  /**
   * Exactly one of delta or absolute must be non-blank. The both-set and neither-set checks come
   * first, and only the delta is then parsed. The absolute expression is not checked here.
   */
  protected boolean verifyTimeoutFields() {
    if ( !StringUtils.isBlank(txTimeDelta.getText()) && !StringUtils.isBlank(txTimeAbsolute.getText()) ) {
      MessageDisplay.displayWarning(StudioDisplayKeys.instance().resolve("NewAbstractWorkflowDialog.You_can_only_specify_one"));
      return false;
    } else if ( StringUtils.isBlank(txTimeDelta.getText()) && StringUtils.isBlank(txTimeAbsolute.getText()) ) {
      MessageDisplay.displayWarning(StudioDisplayKeys.instance().resolve("NewAbstractWorkflowDialog.You_must_specify_one_of_"));
      return false;
    } else if ( !StringUtils.isBlank(txTimeDelta.getText()) ) {
      try {
        WorkflowTimeout.parseTimeDelta(txTimeDelta.getText());
      } catch (NumberFormatException e) {
        MessageDisplay.displayWarning(StudioDisplayKeys.instance().resolve("NewAbstractWorkflowDialog._not_in_the_proper_WdXhY", txTimeDelta.getText()));
        return false;
      }
    }
    return true;
  }

  /**
   * Convenience function for adding a component to the dialog.
   */
  public static void addComponent(String tag, GridBagConstraints c, JComponent component, int row, int col, JPanel panel) {
    // The constraints object is shared and overwritten on each call. Anchor and insets are not
    // reset, so values left by addLabel carry over.
    c.fill = java.awt.GridBagConstraints.HORIZONTAL;

    c.gridx = col;
    c.gridy = row;
    // The component spans to the end of its row and takes all the spare width.
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0;

    panel.add(component, c);

    // A null tag means the component is not tagged for automation.
    if(tag != null) {
      DetailAutomator.tagComponent(tag, component);
    }
  }
  public static void addComponent(GridBagConstraints c, JComponent component, int row, int col, JPanel panel) {
    addComponent(null, c, component, row, col, panel);
  }

  /**
   * Convenience function for adding a label and corresponding component to the dialog.
   */
  public static void addLabelAndComponent(String labelName, GridBagConstraints c, JComponent component, int row, int col, JPanel panel) {
    // The label goes in column col and the component in col + 1. The component is tagged with the
    // label name for automation.
    addLabel(labelName, c, row, col, panel);
    addComponent(c, component, row, col + 1, panel);
    DetailAutomator.tagComponent(labelName, component);
  }

  /**
   * Convenience function for adding a label to the dialog.
   */
  public static void addLabel(String labelName, GridBagConstraints c, int row, int col, JPanel panel) {
    // A colon is always appended to the label, so pass names without one.
    JLabel label = new JLabel(labelName + ":");
    c.anchor = GridBagConstraints.WEST;
    c.fill = java.awt.GridBagConstraints.NONE;
    c.gridx = col;
    c.gridy = row;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 0;
    c.weighty = 0;
    c.insets = new Insets(0, 0, 4, 4); // top, left, bottom, right

    panel.add(label, c);
  }

  /**
   * Provide the list of possible steps that can follow the given step
   */
  protected List<String> getNextStepChoices(WorkflowNode process, StepNode fromStep) {
    List<String> possibleNextSteps = new ArrayList<String>();
    // Follows the order of the workflow's step list. With a null fromStep every step is offered.
    // Otherwise only that exact object is left out.
    for( StepNode step : process.<StepNode>getChildList( WorkflowNode.STEPS ) ) {
      // Cannot go to self
      if(fromStep != null && step == fromStep) {
        continue;
      }

      possibleNextSteps.add(step.getId());
    }
    return possibleNextSteps;
  }

  /**
   * Returns the codes of the workflow trigger typekeys not yet used by the given step.
   */
  public static List<String> getAvailableTriggerKeys(StepNode step) {
    List<WorkflowTriggerKey> triggerKeys = WorkflowTriggerKey.TYPE.get().getTypeKeys(false);
    // The empty list returned here is immutable, so callers must not add to it.
    if (triggerKeys.isEmpty()) {
      return Collections.emptyList();
    }
    List<String> triggerKeysList = new ArrayList<String>();
    List<String> triggers = getTriggerKeysForStep(step);
    for (WorkflowTriggerKey typeKey : triggerKeys) {
      // Codes already used as trigger ids on this step are dropped. A null step, or one without
      // triggers, gets every code.
      if( step == null || triggers.isEmpty() || !triggers.contains(typeKey.getCode()) )
        triggerKeysList.add(typeKey.getCode());
    }
    return triggerKeysList;

  }

  /**
   * Creates panels that scrolls when the frame is too small for all of the elements
   */
  protected JPanel createScrollingPanel() {
    // Callers add their content to the BorderLayout of the returned panel; it lands in this panel,
    // which has a 6 px empty border.
    final JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

    final JScrollPane scroller = new JScrollPane(panel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scroller.getVerticalScrollBar().setBlockIncrement(5);
    scroller.getVerticalScrollBar().setAutoscrolls(true);
    scroller.getHorizontalScrollBar().setAutoscrolls(true);
    scroller.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

    // The dialog lays out the returned panel, which holds the scroller and passes what callers add
    // on to the scrolled panel.
    final JPanel scrolling = new JPanel(new BorderLayout()) {
      @Override
      protected void addImpl(Component comp, Object constraints, int index) {
        if (comp == scroller) {
          super.addImpl(comp, constraints, index);
        } else {
          panel.add(comp, constraints, index);
        }
      }
    };
    scrolling.add(scroller, BorderLayout.CENTER);
    return scrolling;
  }

  /**
   * Determine if a Branch id is already being used
   *
   * @param step the step of the branch
   * @param branchId the new branch id
   * @param exclude a branch id to exclude from the search, if any
   * @return whether or not the branch id already exists
   */
  protected boolean branchIdExistsInStep(StepNode step, String branchId, String exclude) {
    for( BranchNode branch : step.getAllBranches() ) {
      // Matching ignores case. A branchId equal to exclude is reported as free whenever the step
      // has any branch. A step with no branches always gives false.
      if (branchId.equalsIgnoreCase(exclude)) {
        return false;
      }
      if (branch.getId().equalsIgnoreCase(branchId)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Hook the action listener on to the "To" combo box so that when it changes the
   * branch id is updated if necessary
   *
   * @param branchId the field of the branch to update if "To" changes
   */
  protected void addToStepActionListener(WorkflowTextField branchId) {
    // The listener is hooked first, then oldTo is taken and the branch id is preset to it. This
    // way the field starts equal to oldTo and keeps following "To".
    cbTo.addActionListener(new ToStepActionListener(branchId));
    oldTo = getTo();
    branchId.setText(oldTo);
  }

  /**
   * Returns a list of the TriggerNode ids in an ActivityStepNode or ManualStepNode
   */
  public static List<String> getTriggerKeysForStep(StepNode step) {
    if(step == null) {
      // Returns a new mutable list, not a shared empty one.
      return new ArrayList<String>();
    }

    List<? extends TriggerNode> triggers = new ArrayList<TriggerNode>();
    // Step types other than activity and manual have no triggers and yield an empty list.
    if( step instanceof ActivityStepNode ) {
      triggers = step.getChildList(ActivityStepNode.TRIGGERS);
    } else if( step instanceof ManualStepNode ) {
      triggers = step.getChildList(ManualStepNode.TRIGGERS);
    }

    List<String> triggerKeys = new ArrayList<String>();
    for( TriggerNode trigger : triggers )
    {
      triggerKeys.add(trigger.getAttributeValue(TriggerNode.ID));
    }
    return triggerKeys;
  }

  /**
   * The action listener for a change on the value for the "To" combo box
   */
  private class ToStepActionListener implements ActionListener {
    // Branch id to update if necessary
    private WorkflowTextField cBranchId;

    private ToStepActionListener(WorkflowTextField cBranchId) {
      this.cBranchId = cBranchId;
    }

    public void actionPerformed(ActionEvent e) {
      // Only follow the "To" value if the branch id still matches the previous one
      if(oldTo.equalsIgnoreCase(cBranchId.getText())) {
        cBranchId.setText(getTo());
        oldTo = getTo();
      }
    }
  }
}
