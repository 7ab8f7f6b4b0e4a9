/*
 * Builds the right-click popup for one workflow step, choosing at construction which entries to
 * offer from the step's type, position and supported branch types: new Go, Trigger or Timeout
 * branches, move up or down, rename, delete, and change step type. Each entry is an action on the
 * controller-backed base action whose runWorkflowAction edits the step's XML or DOM and returns a
 * workflow resource, or null after a delete. Every action is also stored in one of two lookup
 * maps, keyed by branch type or by label, so selectAction and hasAction can fire or query an entry
 * without showing the menu. All actions share the _step field, which a move replaces with the step
 * the workflow returns.
 */
package com.elnovio.studio.workflow.menus;

import com.elnovio.studio.dom.StudioDomUtil;
import com.elnovio.studio.util.DesktopProperties;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.workflow.WorkflowBundle;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.dialog.NewAbstractWorkflowDialog;
import com.elnovio.studio.workflow.dialog.NewBranchDialog;
import com.elnovio.studio.workflow.dialog.NewStepDialog;
import com.elnovio.studio.workflow.dialog.RenameDialog;
import com.elnovio.studio.workflow.model.Branch;
import com.elnovio.studio.workflow.model.Step;
import com.elnovio.studio.workflow.model.WorkflowResource;
import com.elnovio.studio.workflow.model.impl.step.StepNodeImpl;
import com.elnovio.studio.workflow.model.xml.Go;
import com.elnovio.studio.workflow.model.xml.Timeout;
import com.elnovio.studio.workflow.model.xml.Trigger;
import com.elnovio.studio.workflow.view.iviews.AbstractWorkflowView;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.DomUtil;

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

public class WorkflowStepContextMenu extends JPopupMenu {
  /**
   * Step the menu acts on; the move actions reassign it to the step returned by the workflow, so
   * any later action from this menu works on that step.
   */
  private Step _step;
  /**
   * Branch-creation actions keyed by branch type, filled by the WorkflowNewBranchMenuAction
   * constructor; a type has an entry only if the step supports it, and Trigger also needs at least
   * one available trigger key.
   */
  private HashMap<Branch.BranchType, WorkflowContextMenus.WorkflowContextMenuAction> newBranchActions = new HashMap<Branch.BranchType, WorkflowContextMenus.WorkflowContextMenuAction>();
  /**
   * Other actions keyed by their localized label, filled by addAction; that label is the key
   * selectAction(String) and hasAction(String) expect, and a repeated label would replace the
   * earlier entry.
   */
  private HashMap<String, WorkflowContextMenus.WorkflowContextMenuAction> otherActions = new HashMap<String, WorkflowContextMenus.WorkflowContextMenuAction>();

  public WorkflowStepContextMenu(Step step, WorkflowProcessController controller) {
    super(step.getResourceId());
    _step = step;

    // New-branch items are added first, so they sit at the top of the popup above the move, rename
    // and delete items and the type submenu.
    addNewBranchMenu(controller);

    if (_step.getWorkflow().canMoveUp(_step)) {
      addAction(WorkflowBundle.message("WorkflowStepContextMenu.Move_Up"), new WorkflowContextMenus.WorkflowContextMenuAction(controller) {
        @Override
        protected WorkflowResource runWorkflowAction(ActionEvent e) {
          _step = _step.getWorkflow().moveStepUp(_step);
          return _step;
        }
      });
    }

    if (_step.getWorkflow().canMoveDown(_step)) {
      addAction(WorkflowBundle.message("WorkflowStepContextMenu.Move_Down"), new WorkflowContextMenus.WorkflowContextMenuAction(controller) {
        @Override
        protected WorkflowResource runWorkflowAction(ActionEvent e) {
          _step = _step.getWorkflow().moveStepDown(_step);
          return _step;
        }
      });
    }

    addAction(WorkflowBundle.message("WorkflowStepContextMenu.Rename"), new RenameStepAction(controller));

    // The start step gets no Delete item, so hasAction with the Delete label returns false for it.
    if (!_step.isStartStep()) {
      addAction(WorkflowBundle.message("WorkflowStepContextMenu.Delete"), new DeleteStepAction(controller));
    }

    // Outcome steps get no change-type submenu.
    if (_step.getType() != Step.StepType.OUTCOME) {
      addChangeStepTypeMenu(controller);
    }
  }

  private void addNewBranchMenu(WorkflowProcessController controller) {
    // Mock elements are not written into the file; each only carries its branch type into the menu
    // action, and the real tag is created when the action runs.
    DomManager manager = DomManager.getDomManager(controller.getProject());
    if (supportsBranch(Branch.BranchType.GO)) {
      Go newElement = (Go) manager.createMockElement(Go.class, controller.getModule(), false);
      // The constructor registers itself in newBranchActions and adds its own menu item, so the
      // new object needs no other reference.
      new WorkflowNewBranchMenuAction(controller, newElement);
    }

    if (supportsBranch(Branch.BranchType.TRIGGER)) {
      if (!NewAbstractWorkflowDialog.getAvailableTriggerKeys(_step, controller).isEmpty()) {
        Trigger newElement = (Trigger) manager.createMockElement(Trigger.class, controller.getModule(), false);
        new WorkflowNewBranchMenuAction(controller, newElement);
      }
    }

    if (supportsBranch(Branch.BranchType.TIMEOUT)) {
      Timeout newElement = (Timeout) manager.createMockElement(Timeout.class, controller.getModule(), false);
      new WorkflowNewBranchMenuAction(controller, newElement);
    }
  }

  private void addAction(final String actionType, final WorkflowContextMenus.WorkflowContextMenuAction action) {
    otherActions.put(actionType, action);
    // JPopupMenu.add(String) creates a menu item with that text and returns it, so the listener
    // attaches to the visible entry.
    add(actionType).addActionListener(action);
  }

  public void selectAction(Branch.BranchType type) {
    WorkflowContextMenus.WorkflowContextMenuAction action = newBranchActions.get(type);

    if (action != null) {
      // Fires the action with a null event; none of the runWorkflowAction bodies here read the
      // event.
      action.actionPerformed(null);
    }
  }

  public void selectAction(String type) {
    WorkflowContextMenus.WorkflowContextMenuAction action = otherActions.get(type);

    if (action != null) {
      action.actionPerformed(null);
    }
  }

  public boolean hasAction(String type) {
    return otherActions.get(type) != null;
  }

  public boolean hasAction(Branch.BranchType type) {
    return newBranchActions.get(type) != null;
  }

  private boolean supportsBranch(Branch.BranchType branchType) {
    if (_step.supportsBranchType(branchType)) {
      return true;
    }

    return false;
  }

  /**
   * Opens NewBranchDialog for its branch type and, on OK, inserts a matching child tag under the
   * step's XML tag and fills it from the dialog.
   */
  public class WorkflowNewBranchMenuAction extends WorkflowContextMenus.WorkflowContextMenuAction {
    private Branch branch;

    public WorkflowNewBranchMenuAction(WorkflowProcessController controller, Branch branch) {
      super(controller);
      this.branch = branch;
      newBranchActions.put(branch.getType(), this);
      // Item text is the localized "new" word, a space, and the branch type's string form.
      add(WorkflowBundle.message("Menu.New") + " " + branch.getType()).addActionListener(this);
    }

    @Override
    protected WorkflowResource runWorkflowAction(ActionEvent e) {
      NewBranchDialog dlg = new NewBranchDialog(_controller, branch.getType(), _step);
      dlg.setVisible(true);
      // On cancel no XML is touched and the unchanged step is returned.
      if (!dlg.isOk()) {
        return _step;
      }

      String branchTag = null;
      switch (branch.getType()) {
        case GO:
          branchTag = "Go";
          break;
        case TRIGGER:
          branchTag = "Trigger";
          break;
        case TIMEOUT:
          branchTag = "Timeout";
          break;
        default:
          break;
      }

      XmlTag parentXmlTag = _step.getXmlTag();
      XmlTag newXmlTag = parentXmlTag.createChildTag(branchTag,null,null,false);
      // The tag returned by add is the one actually placed in the file, so the reference is
      // replaced before the DOM lookup.
      newXmlTag = (XmlTag) parentXmlTag.add(newXmlTag);

      // Swaps the mock for the DOM element over the inserted tag, so the setters below write into
      // the file.
      branch = (Branch) DomUtil.getDomElement(newXmlTag);

      branch.setId(dlg.getBranchId());
      branch.setNextStep(dlg.getTo());
      branch.getArrowUI().setVisible(dlg.isArrowVisible());
      // Timeout branches also take their timeout settings from the dialog.
      if (branch instanceof Timeout) {
        dlg.setTimeoutOnBranch((Timeout)branch);
      }

      return branch;
    }
  }

  private class DeleteStepAction extends WorkflowContextMenus.WorkflowContextMenuAction {
    private DeleteStepAction(WorkflowProcessController controller) {
      super(controller);
    }

    protected WorkflowResource runWorkflowAction(ActionEvent e) {
      // The question is asked only when other branches point at this step: Cancel aborts, Yes
      // passes true to removeStep and No passes false.
      boolean deleteBranches = false;
      if (_step.hasIncomingBranches()) {
        int iRet = MessageDisplay.displayConfirmation(WorkflowBundle.message("WorkflowStepContextMenu.This_step_has_incoming_bra"), JOptionPane.YES_NO_CANCEL_OPTION);
        if (iRet == JOptionPane.CANCEL_OPTION) {
          return _step;
        }

        deleteBranches = iRet == JOptionPane.YES_OPTION;
      }

      AbstractWorkflowView detailView = _controller.getMainView().getCurrentDetailView();
      if (detailView != null) {
        WorkflowResource workflowResource = detailView.getWorkflowResource();
        if (workflowResource != null) {
          // The open detail view is matched by XmlTag identity; if it shows the step being deleted
          // it is disposed before the step is removed.
          if (workflowResource.getXmlTag() == _step.getXmlTag()) {
            _controller.getMainView().disposeCurrentDetailView();
          }
        }
      }
      _step.getWorkflow().removeStep(_step, deleteBranches);
      // Returns null because the step no longer exists.
      return null;
    }
  }

  private class RenameStepAction extends WorkflowContextMenus.WorkflowContextMenuAction {
    private RenameStepAction(WorkflowProcessController controller) {
      super(controller);
    }

    protected WorkflowResource runWorkflowAction(ActionEvent e) {
      RenameDialog dlg = new RenameDialog(getController(), WorkflowBundle.message("WorkflowStepContextMenu.ID"), StudioDomUtil.get(_step.getId()), 150) {
        @Override
        protected boolean verify() {
          if (!checkEmptyValue()) return false;
          String renamedValue = getRenamedValue();
          for (Step step : _step.getWorkflow().getSteps()) {
            // Rejects a new id equal, ignoring case, to another step's id; steps whose id matches
            // the current id are skipped, so recasing the step's own id passes. Example: steps
            // "Review" and "Done", renaming "Review": "review" passes, "DONE" is rejected.
            if (StudioDomUtil.get(step.getId()).equalsIgnoreCase(renamedValue) && !StudioDomUtil.get(step.getId()).equalsIgnoreCase(StudioDomUtil.get(_step.getId()))) {
              MessageDisplay.displayWarning(WorkflowBundle.message("WorkflowStepContextMenu.The__step_id_", renamedValue));
              return false;
            }
          }
          return true;
        }
      };

      dlg.setVisible(true);
      if (dlg.isOk()) {
        // All tabs are closed before the rename is applied.
        _controller.getMainView().removeAllTabs();

        _step.getWorkflow().renameStep(_step, dlg.getRenamedValue());
      }
      return _step;
    }
  }

  /**
   * The submenu lists each of AUTO, MANUAL, MESSAGE and ACTIVITY except the current type, each
   * item with its own ChangeStepTypeAction holding the target type.
   */
  private void addChangeStepTypeMenu(WorkflowProcessController controller) {
    JMenu menu = new JMenu(WorkflowBundle.message("WorkflowStepContextMenu.ChangeStepType"));
    add(menu);

    if (_step.getType() != Step.StepType.AUTO) {
      menu.add(WorkflowBundle.message("WorkflowStepContextMenu.StepTypeAuto")).addActionListener(new ChangeStepTypeAction(controller, Step.StepType.AUTO));
    }

    if (_step.getType() != Step.StepType.MANUAL) {
      menu.add(WorkflowBundle.message("WorkflowStepContextMenu.StepTypeManual")).addActionListener(new ChangeStepTypeAction(controller, Step.StepType.MANUAL));
    }

    if (_step.getType() != Step.StepType.MESSAGE) {
      menu.add(WorkflowBundle.message("WorkflowStepContextMenu.StepTypeMessage")).addActionListener(new ChangeStepTypeAction(controller, Step.StepType.MESSAGE));
    }

    if (_step.getType() != Step.StepType.ACTIVITY) {
      menu.add(WorkflowBundle.message("WorkflowStepContextMenu.StepTypeActivity")).addActionListener(new ChangeStepTypeAction(controller, Step.StepType.ACTIVITY));
    }
  }

  private class ChangeStepTypeAction extends WorkflowContextMenus.WorkflowContextMenuAction {
    private Step.StepType stepType;

    public ChangeStepTypeAction(WorkflowProcessController controller, Step.StepType stepType) {
      super(controller);
      this.stepType = stepType;
    }

    /**
     * True when converting AUTO or MESSAGE to MANUAL, or whenever the current step is MANUAL.
     * Example: MANUAL to AUTO gives true, AUTO to MESSAGE false, MESSAGE to MANUAL true.
     */
    private boolean newStepNeedsBranch() {
       return (((_step.getType() == Step.StepType.AUTO) || (_step.getType() == Step.StepType.MESSAGE)) &&
               (stepType == Step.StepType.MANUAL)) ||
           (_step.getType() == Step.StepType.MANUAL);
    }

    protected WorkflowResource runWorkflowAction(ActionEvent e) {

      ArrayList<Branch> branchesToRemove =new ArrayList<Branch>();
      final ArrayList<String> branchNames=new ArrayList<String>();
      // Collects branches the target type cannot hold, keeping their ids for the dialog's discard
      // list.
      for (Branch branch : _step.getAllBranches()) {
        if (!StepNodeImpl.stepTypeSupportsBranchType(stepType, branch.getType())) {
          branchesToRemove.add(branch);
          branchNames.add(branch.getId());
        }
      }
      // Set only when branch options are needed and at least one branch is discarded; it is then
      // the first discarded branch's next step. Example: a MANUAL step losing a Trigger to "Done"
      // preselects "Done" in the To box.
      final String newBranchDefaultNextStep = !(newStepNeedsBranch() && !branchesToRemove.isEmpty()) ? null : branchesToRemove.get(0).getNextStep();

      NewStepDialog dlg = new NewStepDialog(stepType, _controller, StudioDomUtil.get(_step.getId())) {
        protected boolean createBranchOptions() {
          return newStepNeedsBranch();
        }

        // Returns false so the step's current id, which already exists, is not reported as a
        // conflict.
        protected boolean idAlreadyExists() {
          return false;
        }

        @Override
        protected JPanel createCustomPanel() {
           if (!branchNames.isEmpty()) {
             // Discarded ids are joined with commas and shown in a titled panel above the dialog's
             // fields.
             String items = StringUtils.join(branchNames.iterator(), ",");
             JPanel statusPanel = new JPanel(new GridBagLayout());
             String title = WorkflowBundle.message("ChangeStepDialog.BranchesDiscarded");
             statusPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, DesktopProperties.CONTROL_SHADOW.get()), title));
             JLabel branchesDiscardText = new JLabel("<html><body>" + items + "</body></html>");
             GridBagConstraints c = new GridBagConstraints();
             NewAbstractWorkflowDialog.addComponent(c, branchesDiscardText, 0, 0, statusPanel);
             return statusPanel;
           }
           return null;
        }

        @Override
        protected int getMaxHeight() {
           // Adds 50 to the height only when the discard panel is shown.
           if (!branchNames.isEmpty())
             return super.getMaxHeight() + 50;
            return super.getMaxHeight();
        }

        @Override
        protected void configUi() {
          super.configUi();
          if (newBranchDefaultNextStep != null)
             cbTo.setSelectedItem(newBranchDefaultNextStep);
        }
      };

      // The dialog is shown only when branches are dropped, branch options are needed, or the
      // target is MESSAGE or ACTIVITY. Example: MESSAGE to AUTO with no unsupported branches opens
      // no dialog and uses the dialog's values as built.
      if (!branchNames.isEmpty() ||
          newStepNeedsBranch() ||
          stepType == Step.StepType.MESSAGE ||
          stepType == Step.StepType.ACTIVITY) {
        dlg.setVisible(true);
        if (!dlg.isOk()) {
          return _step;
        }
      }

      // The replacement step is built from the dialog values, and copyFrom runs while the old step
      // is still defined, before undefine.
      Step step = WorkflowProcessContextMenu.addStep(dlg, _controller.getWorkflowProcess(), _step);
      StudioDomUtil.copyFrom(step, _step);
      // Arrows of discarded branches are removed from the layout before the old step is undefined.
      for (Branch branchToRemove : branchesToRemove) {
        _step.getWorkflow().getLayout().removeArrow(branchToRemove.getArrowUI());
      }
      _step.undefine();

      // Returns the replacement step, not the undefined one.
      return step;
    }
  }
}
