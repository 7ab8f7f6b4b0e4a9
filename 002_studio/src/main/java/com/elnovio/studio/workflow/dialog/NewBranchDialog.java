/*
 * Shows the dialog for adding a branch of a given type from one step and exposes the user's
 * choices. The branch-id input depends on the type. For TRIGGER it is a combo of trigger keys the
 * step does not use yet. For GO and TIMEOUT it is a free text field, linked to the To combo of the
 * workflow's other steps. verify rejects an id the step already has and, for TIMEOUT, also
 * requires valid timeout fields.
 */
package com.elnovio.studio.workflow.dialog;

import com.elnovio.studio.dom.StudioDomUtil;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.workflow.WorkflowBundle;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.model.Branch;
import com.elnovio.studio.workflow.model.Step;
import com.elnovio.studio.workflow.view.panels.WorkflowTextField;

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

public class NewBranchDialog extends NewAbstractWorkflowDialog
{
  private JComponent cBranchId;
  private Branch.BranchType branchType;
  private Step step;
  private JCheckBox checkArrowVisible;

  public NewBranchDialog( WorkflowProcessController controller, Branch.BranchType branchType, Step step )
  {
    super( controller, WorkflowBundle.message( "Menu.New" ) + " " + branchType );
    this.branchType = branchType;
    this.step = step;

    // Create appropriate BranchID component
    switch( branchType )
    {
      case TRIGGER:
        // Offers only unused trigger keys; an empty list gives an empty combo.
        cBranchId = new JComboBox( getAvailableTriggerKeys( step, controller ).toArray() );
        break;
      case GO:
      case TIMEOUT:
        cBranchId = new WorkflowTextField( 150 );
        break;
    }

    // Create TO component
    cbTo = new JComboBox( getNextStepChoices( step.getWorkflow(), step ).toArray() );
    //noinspection ConstantConditions
    if( cBranchId instanceof WorkflowTextField )
    {
      // Only the text field follows the To selection; a trigger combo keeps its own choice.
      addToStepActionListener( (WorkflowTextField) cBranchId );
    }

    // Create isArrowVisible checkbox
    checkArrowVisible = new JCheckBox( "Arrow Visible", true );

    // Runs after every component is assigned, since createCenterPanel reads all of them.
    configUi();
  }

  public boolean isArrowVisible()
  {
    return checkArrowVisible.isSelected();
  }

  @Override
  protected boolean verify()
  {
    if( branchIdExists() )
    {
      MessageDisplay.displayWarning( WorkflowBundle.message( "NewBranchDialog.Duplicate_branch_id_for_step__" , getBranchId() ) );
      return false;
    }
    // Non-timeout branches pass once the id is unique. The timeout fields are checked only for
    // TIMEOUT, the one type that adds them.
    return branchType != Branch.BranchType.TIMEOUT || verifyTimeoutFields();
  }

  public String getBranchId()
  {
    if( cBranchId instanceof JComboBox )
    {
      return (String) ((JComboBox) cBranchId).getSelectedItem();
    }
    else
    {
      String branchId = ((JTextField) cBranchId).getText();
      if( StringUtils.isBlank( branchId ) )
      {
        // A blank id falls back to the chosen To step, so that id is also what the duplicate check
        // tests.
        branchId = getTo();
      }
      return branchId;
    }
  }

  @Override
  protected JComponent createCenterPanel()
  {
    JPanel panel = createScrollingPanel();

    JPanel centerPanel = new JPanel( new GridBagLayout() );
    GridBagConstraints c = new GridBagConstraints();

    int row = 0;
    addLabelAndComponent( WorkflowBundle.message( "NewDialog.BranchID" ), c, cBranchId, row++, 0, centerPanel );
    addLabelAndComponent( WorkflowBundle.message( "NewDialog.From" ), c, new JLabel( StudioDomUtil.get( step.getId() ) ), row++, 0, centerPanel );
    addLabelAndComponent( WorkflowBundle.message( "NewDialog.To" ), c, cbTo, row++, 0, centerPanel );
    if( branchType == Branch.BranchType.TIMEOUT )
    {
      // Rows 0 to 2 are already taken, so row is 3 here and the timeout fields occupy rows 3 and
      // 4.
      addTimeoutFields( centerPanel, c, row, step.getWorkflow() );
    }

    panel.add( centerPanel, BorderLayout.CENTER );
    // These adds go into the scrolled inner panel of createScrollingPanel.
    panel.add( checkArrowVisible, BorderLayout.SOUTH );

    return panel;
  }

  @Override
  protected void setInitialSize()
  {
    if( branchType == Branch.BranchType.TIMEOUT )
    {
      // The extra height makes room for the two timeout rows.
      setSize( 250, 250 );
    }
    else
    {
      setSize( 250, 220 );
    }
  }

  private boolean branchIdExists()
  {
    return branchIdExistsInStep( step, getBranchId(), null );
  }
}
