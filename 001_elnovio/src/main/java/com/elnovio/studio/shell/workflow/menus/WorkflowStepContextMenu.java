/*
 * A Swing popup menu for one workflow step, offering new-branch entries, move up and down, rename,
 * delete and a change-step-type submenu, each shown only when the step's state allows it. Every
 * entry is a WorkflowContextMenuAction whose runWorkflowAction edits the model through the step's
 * workflow process and returns the resource to use afterwards, or null after a delete. Branch
 * actions are kept in a map keyed by branch type and the other actions in one keyed by label, so
 * selectAction and hasAction can find and run them without a click. Changing the type builds a
 * replacement step, moves the kept branches and other non-activity children onto it, removes the
 * arrows of the discarded branches and finally removes the old step.
 */
package com.elnovio.studio.shell.workflow.menus;

import com.elnovio.pl.system.workflow.Workflow;
import com.elnovio.pl.system.workflow.config.ActivityNode;
import com.elnovio.pl.system.workflow.config.ActivityStepNode;
import com.elnovio.pl.system.workflow.config.BranchNode;
import com.elnovio.pl.system.workflow.config.GoNode;
import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.pl.system.workflow.config.TimeoutNode;
import com.elnovio.pl.system.workflow.config.TriggerNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.shell.workflow.dialog.NewAbstractWorkflowDialog;
import com.elnovio.studio.shell.workflow.dialog.NewBranchDialog;
import com.elnovio.studio.shell.workflow.dialog.NewStepDialog;
import com.elnovio.studio.shell.workflow.dialog.RenameDialog;
import com.elnovio.studio.shell.workflow.menus.WorkflowContextMenus.WorkflowContextMenuAction;
import com.elnovio.studio.util.DesktopProperties;
import com.elnovio.studio.util.MessageDisplay;

import gw.datatype.DataTypes;
import gw.xml.parser2.PLXMLNode;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.apache.commons.lang.StringUtils;

public class WorkflowStepContextMenu extends JPopupMenu
{
  private StepNode _step;
  /**
   * Filled only by the WorkflowNewBranchMenuAction constructor, so it holds just the branch types
   * this step supports when the menu is built.
   */
  private HashMap<BranchNode.BranchType, WorkflowContextMenuAction> newBranchActions = new HashMap<BranchNode.BranchType, WorkflowContextMenuAction>();
  /**
   * Keyed by the resolved display label, so selectAction(String) and hasAction(String) must be
   * given the localized text, not the display key.
   */
  private HashMap<String, WorkflowContextMenuAction> otherActions = new HashMap<String,WorkflowContextMenuAction>();

  public WorkflowStepContextMenu( StepNode step, WorkflowProcessController controller ) {
    super( step.getResourceId() );
    _step = step;
    // Branch entries are added first, so they sit at the top of the popup above the move, rename,
    // delete and type entries.
    addNewBranchMenu( controller );

    // Move entries appear only when the process allows the move; returning _step keeps the same
    // step as the action's result.
    if( _step.getWorkflowProcess().canMoveUp( _step ) ) {
      addAction( StudioDisplayKeys.instance().resolve( "WorkflowStepContextMenu.Move_Up" ), new WorkflowContextMenuAction( controller )
      {
        protected WorkflowResource runWorkflowAction( ActionEvent e )
        {
          _step.getWorkflowProcess().moveStepUp( _step );
          return _step;
        }
      } );
    }
    if( _step.getWorkflowProcess().canMoveDown( _step ) ) {
      addAction( StudioDisplayKeys.instance().resolve( "WorkflowStepContextMenu.Move_Down" ), new WorkflowContextMenuAction( controller )
      {
        protected WorkflowResource runWorkflowAction( ActionEvent e )
        {
          _step.getWorkflowProcess().moveStepDown( _step );
          return _step;
        }
      } );
    }

    addAction( StudioDisplayKeys.instance().resolve( "WorkflowStepContextMenu.Rename" ), new RenameStepAction( controller ) );
    // The start step never gets a Delete entry.
    if( !_step.isStartStep() ) {
      addAction( StudioDisplayKeys.instance().resolve( "WorkflowStepContextMenu.Delete" ), new DeleteStepAction( controller ) );
    }

    // OUTCOME steps get no change-type submenu.
    if (_step.getType() != StepNode.StepType.OUTCOME) {
      addChangeStepTypeMenu(controller);
    }
  }

  private void addNewBranchMenu( final WorkflowProcessController controller ) {
    if( supportsBranch( BranchNode.BranchType.GO ) ) {
      // Constructing the action registers it in newBranchActions and adds its menu item, so the
      // instance needs no local variable.
      new WorkflowNewBranchMenuAction( controller, new GoNode() );
    }

    // A trigger entry needs both branch-type support and at least one trigger key still available
    // for this step.
    if( supportsBranch( BranchNode.BranchType.TRIGGER ) && !NewAbstractWorkflowDialog.getAvailableTriggerKeys( _step ).isEmpty() ) {
      new WorkflowNewBranchMenuAction( controller, new TriggerNode() );
    }

    if( supportsBranch( BranchNode.BranchType.TIMEOUT ) ) {
      new WorkflowNewBranchMenuAction( controller, new TimeoutNode() );
    }
  }

  /**
   * A repeated label would replace the earlier map entry while a second menu item is still added.
   */
  private void addAction( String actionType, WorkflowContextMenuAction action ) {
    otherActions.put( actionType, action );
    add( actionType ).addActionListener( action );
  }

  public void selectAction( BranchNode.BranchType type ) {
    WorkflowContextMenuAction action = newBranchActions.get( type );
    if( action != null ) {
      // Runs the action with a null event; the actions in this class never read the event.
      action.actionPerformed( null );
    }
  }

  public void selectAction( String type ) {
    WorkflowContextMenuAction action = otherActions.get( type );
    if( action != null ) {
      action.actionPerformed( null );
    }
  }

  public boolean hasAction( String type ) {
    return otherActions.get( type ) != null;
  }

  public boolean hasAction( BranchNode.BranchType type ) {
    return newBranchActions.get( type ) != null;
  }

  private boolean supportsBranch( BranchNode.BranchType branchType ) {
    return _step.supportsBranchType( branchType );
  }

  public class WorkflowNewBranchMenuAction extends WorkflowContextMenuAction
  {
    private BranchNode branch;

    public WorkflowNewBranchMenuAction( WorkflowProcessController controller, BranchNode branch )
    {
      super( controller );
      this.branch = branch;
      // Registration happens here, so a later action of the same branch type would replace this
      // one in the map.
      newBranchActions.put( branch.getType(), this );
      // The label is the resolved prefix followed by the branch type's string form.
      add( StudioDisplayKeys.instance().resolve( "WorkflowStepContextMenu.New_" ) + branch.getType() ).addActionListener( this );
    }

    protected WorkflowResource runWorkflowAction( ActionEvent e )
    {
      NewBranchDialog dlg = new NewBranchDialog( branch.getType(), _step );
      dlg.setVisible( true );
      // Cancelling leaves the model untouched and keeps the step as the result.
      if( !dlg.isOk() ) {
        return _step;
      }
      // The id is set before the branch is attached; timeout settings are copied from the dialog
      // only for a TimeoutNode.
      branch.setId( dlg.getBranchId() );
      _step.addBranch( branch );
      branch.setNextStep( dlg.getTo() );
      branch.getArrowUI().setVisible( dlg.isArrowVisible() );
      if( branch instanceof TimeoutNode ) {
        dlg.setTimeoutOnBranch( (TimeoutNode) branch );
      }
      return branch;
    }
  }

  private class DeleteStepAction extends WorkflowContextMenuAction
  {
    private DeleteStepAction( WorkflowProcessController controller )
    {
      super( controller );
    }

    protected WorkflowResource runWorkflowAction( ActionEvent e )
    {
      // Stays false when nothing points at the step, so no question is asked.
      boolean deleteBranches = false;
      if( _step.hasIncomingBranches() ) {
        // Yes removes the incoming branches with the step, No removes only the step, and Cancel
        // returns with nothing changed.
        int iRet = MessageDisplay.displayConfirmation( StudioDisplayKeys.instance().resolve( "WorkflowStepContextMenu.This_step_has_incoming_bra" ), JOptionPane.YES_NO_CANCEL_OPTION );
        if( iRet == JOptionPane.CANCEL_OPTION ) {
          return _step;
        }
        deleteBranches = iRet == JOptionPane.YES_OPTION;
      }

      _step.getWorkflowProcess().removeStep( _step, deleteBranches );
      // Null is returned because the step no longer exists in the process.
      return null;
    }
  }

  private class RenameStepAction extends WorkflowContextMenuAction
  {
    private RenameStepAction( WorkflowProcessController controller )
    {
      super( controller );
    }

    protected WorkflowResource runWorkflowAction( ActionEvent e )
    {
      // The maximum id length comes from the constrained data type of the current-step property,
      // so a new id fits wherever that property stores it.
      RenameDialog dlg = new RenameDialog( StudioDisplayKeys.instance().resolve( "WorkflowStepContextMenu.ID" ), _step.getId(),
        DataTypes.get( Workflow.CURRENTSTEP_PROP.get() ).asConstrainedDataType().getLength( null, null ) ) {
        @Override
        protected boolean verify()
        {
          if( !checkEmptyValue() ) {
            return false;
          }
          String renamedValue = getRenamedValue();
          for( StepNode step : _step.getWorkflowProcess().getAllSteps() ) {
            // The comparison ignores case; the second condition lets the step take its own id in
            // another case, so "Review" may become "REVIEW", but it may not become "approve" if
            // "Approve" already exists.
            if( step.getId().equalsIgnoreCase( renamedValue ) && !step.getId().equalsIgnoreCase( _step.getId() ) ) {
              MessageDisplay.displayWarning( StudioDisplayKeys.instance().resolve( "WorkflowStepContextMenu.The__step_id_", renamedValue ) );
              return false;
            }
          }
          return true;
        }
      };
      dlg.setVisible( true );
      if( dlg.isOk() ) {
        // Close all open tabs before renaming the step.
        _controller.getMainView().removeAllTabs();

        // Runs only after all tabs are closed.
        _step.getWorkflowProcess().renameStep( _step, dlg.getRenamedValue() );
      }
      return _step;
    }
  }

  private void addChangeStepTypeMenu(WorkflowProcessController controller) {
    JMenu menu = new JMenu(StudioDisplayKeys.instance().resolve("WorkflowStepContextMenu.ChangeStepType"));
    add(menu);
    // Each type except the step's current one is listed, so a MANUAL step is offered Auto, Message
    // and Activity.
    if (_step.getType() != StepNode.StepType.AUTO) {
      menu.add(StudioDisplayKeys.instance().resolve("WorkflowStepContextMenu.StepTypeAuto")).addActionListener(new ChangeStepTypeAction(controller, StepNode.StepType.AUTO));
    }
    if (_step.getType() != StepNode.StepType.MANUAL) {
      menu.add(StudioDisplayKeys.instance().resolve("WorkflowStepContextMenu.StepTypeManual")).addActionListener(new ChangeStepTypeAction(controller, StepNode.StepType.MANUAL));
    }
    if (_step.getType() != StepNode.StepType.MESSAGE) {
      menu.add(StudioDisplayKeys.instance().resolve("WorkflowStepContextMenu.StepTypeMessage")).addActionListener(new ChangeStepTypeAction(controller, StepNode.StepType.MESSAGE));
    }
    if (_step.getType() != StepNode.StepType.ACTIVITY) {
      menu.add(StudioDisplayKeys.instance().resolve("WorkflowStepContextMenu.StepTypeActivity")).addActionListener(new ChangeStepTypeAction(controller, StepNode.StepType.ACTIVITY));
    }
  }

  private class ChangeStepTypeAction extends WorkflowContextMenuAction
  {
    private StepNode.StepType stepType;

    public ChangeStepTypeAction(WorkflowProcessController controller, StepNode.StepType stepType)
    {
      super(controller);
      this.stepType = stepType;
    }

    /**
     * True when AUTO or MESSAGE becomes MANUAL, when an ACTIVITY step with no triggers and no
     * timeouts becomes MANUAL, or whenever the current step is MANUAL whatever the target type;
     * for example MESSAGE to AUTO gives false.
     */
    private boolean newStepNeedsBranch() {
      boolean newStepNeedsBranch;
      if (((_step.getType() == StepNode.StepType.AUTO ||
           _step.getType() == StepNode.StepType.MESSAGE) && stepType == StepNode.StepType.MANUAL) ||
          (_step.getType() == StepNode.StepType.ACTIVITY &&
          stepType == StepNode.StepType.MANUAL &&
          (_step.getChildList(ActivityStepNode.TRIGGERS).isEmpty() &&
          _step.getChildList(ActivityStepNode.TIMEOUTS).isEmpty())) ||
          _step.getType() == StepNode.StepType.MANUAL)
      {
        newStepNeedsBranch = true;
      }
      else
      {
        newStepNeedsBranch = false;
      }
      return newStepNeedsBranch;
    }

    protected WorkflowResource runWorkflowAction(ActionEvent e)
    {
      // Branches not supported by the new step type are discarded.
      final ArrayList<BranchNode> branchesToRemove = new ArrayList<BranchNode>();
      final ArrayList<String> branchNames = new ArrayList<String>();
      // Collects the branches the target type cannot hold, together with their ids for display in
      // the dialog.
      for (BranchNode branch : _step.getAllBranches()) {
        if (!StepNode.stepTypeSupportsBranchType(stepType, branch.getType())) {
          branchesToRemove.add(branch);
          branchNames.add(branch.getId());
        }
      }

      final String newBranchDefaultNextStep;
      // The default next step is the target of the first discarded branch, and only when the
      // dialog will ask for a new branch.
      if (newStepNeedsBranch() && !branchesToRemove.isEmpty()) {
        newBranchDefaultNextStep = branchesToRemove.get(0).getNextStep();
      } else {
        newBranchDefaultNextStep = null;
      }

      NewStepDialog dlg = new NewStepDialog(stepType, _controller, _step.getId()) {
        @Override
        protected boolean createBranchOptions() {
          return newStepNeedsBranch();
        }

        @Override
        protected boolean idAlreadyExists() {
          // Don't need to check for existing ids.
          return false;
        }

        @Override
        protected JPanel createCustomPanel() {
          // Stays null when nothing is discarded, so the dialog shows no extra panel.
          JPanel statusPanel = null;
          if (!branchNames.isEmpty()) {
            // The discarded branch ids are shown comma-joined inside an HTML label.
            final String items = StringUtils.join(branchNames.iterator(), ",");
            statusPanel = new JPanel(new GridBagLayout());
            final String title = StudioDisplayKeys.instance().resolve("ChangeStepDialog.BranchesDiscarded");
            statusPanel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createMatteBorder(1, 1, 1, 1, DesktopProperties.CONTROL_SHADOW.get()),
                title));
            final JLabel branchesDiscardText = new JLabel("<html><body>" + items + "</body></html>");
            final GridBagConstraints c = new GridBagConstraints();
            addComponent(title, c, branchesDiscardText, 0, 0, statusPanel);
          }
          return statusPanel;
        }

        @Override
        protected int getMaxHeight() {
          if (!branchNames.isEmpty()) {
            // Adds 50 to the height to make room for the discarded-branches panel.
            return super.getMaxHeight() + 50;
          } else {
            return super.getMaxHeight();
          }
        }

        protected void configUi() {
          super.configUi();
          // Preselect the next step of the first discarded branch.
          if (newBranchDefaultNextStep != null) {
            cbTo.setSelectedItem(newBranchDefaultNextStep);
          }
        }
      };

      // The dialog is shown only when there is something to report or ask; for MESSAGE to AUTO
      // with every branch supported it stays hidden and addStep uses its defaults.
      if (!branchNames.isEmpty() || newStepNeedsBranch() || stepType == StepNode.StepType.MESSAGE || stepType == StepNode.StepType.ACTIVITY) {
        dlg.setVisible(true);
        if (!dlg.isOk()) {
          return _step;
        }
      }

      // The replacement step is built from the dialog's values; _step is passed along with the
      // dialog and the process.
      final StepNode step = WorkflowProcessContextMenu.addStep(dlg, _controller.getWorkflowProcess(), _step);

      // Copy over some properties.
      step.setAttributeValue(StepNode.LAYOUTID, _step.getAttributeValue(StepNode.LAYOUTID));
      step.setAttributeValue(StepNode.DESC, _step.getAttributeValue(StepNode.DESC));

      // Move any branches and children to the new node.
      for (PLXMLNode child : _step.getChildren()) {
        // Kept branches move with addBranch, discarded ones stay behind, activity nodes are
        // dropped, and every other child moves with addChild.
        if (child instanceof BranchNode) {
          // Don't move the branches that were discarded.
          if (!branchesToRemove.contains(child)) {
          step.addBranch((BranchNode) child);
          }
        } else if (!(child instanceof ActivityNode)) {
          // Activity nodes are not copied.
          step.addChild(child);
        }
      }

      // Remove the arrows of discarded branches.
      for (BranchNode branchToRemove : branchesToRemove) {
        // Only the arrows are removed here; the discarded branch nodes go away when the old step
        // is removed below.
        _step.getWorkflowProcess().getLayoutNode().removeArrow(branchToRemove.getArrowUI());
      }

      //Now delete the old one
      _controller.getWorkflowProcess().removeChildElement(_step);

      return step;
    }
  }

}
