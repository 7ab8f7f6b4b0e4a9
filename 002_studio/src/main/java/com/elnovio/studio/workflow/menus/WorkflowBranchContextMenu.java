/*
 * Builds the right-click menu for one branch of a workflow step. The menu offers a change-ID or
 * rename item, plus a delete item when the step has more than one branch, plus move up and move
 * down items when the step allows them. Each item is a WorkflowContextMenuAction, so the shared
 * base commits pending edits, runs the item's body in a write action, rebuilds the main view, and
 * selects the resource the body returns. Every item is also stored in a map under its localized
 * label, so hasAction and selectionAction can find and run an item without a click. The move
 * actions replace the shared _branch with the branch the step hands back.
 */
package com.elnovio.studio.workflow.menus;

import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.workflow.WorkflowBundle;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.dialog.NewAbstractWorkflowDialog;
import com.elnovio.studio.workflow.dialog.RenameDialog;
import com.elnovio.studio.workflow.model.Branch;
import com.elnovio.studio.workflow.model.Step;
import com.elnovio.studio.workflow.model.WorkflowResource;
import com.elnovio.studio.workflow.model.xml.Trigger;
import com.elnovio.studio.workflow.view.iviews.AbstractWorkflowView;
import com.elnovio.studio.workflow.view.iviews.WorkflowBranchView;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class WorkflowBranchContextMenu extends JPopupMenu
{
    /**
     * The branch every item acts on; a move item reassigns it to the branch returned by the step,
     * so later items of the same menu act on that object.
     */
    private Branch _branch;
    /**
     * Maps each item's localized label to its action; two items with the same label would leave
     * only the last one in the map while both stay in the menu.
     */
    private HashMap<String, WorkflowContextMenus.WorkflowContextMenuAction> actions = new HashMap<String, WorkflowContextMenus.WorkflowContextMenuAction>();

    public WorkflowBranchContextMenu(Branch branch, WorkflowProcessController controller)
    {
        super(branch.getResourceId());
        _branch = branch;

        // A Trigger gets a change-ID item limited to the keys from getAvailableTriggerKeys, and
        // gets no item at all when that list is empty; any other branch gets a free-text rename.
        if (_branch instanceof Trigger) {
            List<String> triggerKeyList = NewAbstractWorkflowDialog.getAvailableTriggerKeys(_branch.getFromStep(), controller);
            if (!triggerKeyList.isEmpty()) {
                // Puts the current ID first, so the combo box, which selects its first entry,
                // opens showing the current value.
                triggerKeyList.add(0, _branch.getId());

                // Built once per menu and reused each time the item runs; its selection, not typed
                // text, supplies the new ID.
                final JComboBox cbTriggerFields = new JComboBox(triggerKeyList.toArray());

                addAction(WorkflowBundle.message("WorkflowBranchContextMenu.Change_Trigger_ID"), new WorkflowContextMenus.WorkflowContextMenuAction(controller) {
                    @Override
                    protected WorkflowResource runWorkflowAction(ActionEvent e) {
                        RenameDialog dlg = new RenameDialog(getController(), WorkflowBundle.message("WorkflowBranchContextMenu.ID"), _branch.getId()) {
                            @Override
                            protected boolean verify() {
                                return true;
                            }

                            @Override
                            protected void addValueField(JPanel centerPanel, GridBagConstraints c) {
                                // Shows the combo box in place of the dialog's usual value field.
                                addPromptAndText(cbTriggerFields, c, WorkflowBundle.message("WorkflowBranchContextMenu.Select_new_trigger_ID"), centerPanel);
                            }
                        };
                        dlg.setVisible(true);
                        if (dlg.isOk()) {
                            // When the dialog is cancelled the ID stays unchanged, but the branch
                            // is still returned, so the base action still rebuilds the view and
                            // selects it.
                            _branch.setId((String) cbTriggerFields.getSelectedItem());
                        }
                        return _branch;
                    }
                });
            }
        } else {
            addAction(WorkflowBundle.message("WorkflowBranchContextMenu.Rename"), new WorkflowContextMenus.WorkflowContextMenuAction(controller) {
                @Override
                protected WorkflowResource runWorkflowAction(ActionEvent e) {
                    RenameDialog dlg = new RenameDialog(getController(), WorkflowBundle.message("WorkflowBranchContextMenu.ID"), _branch.getId(), 150) {
                        @Override
                        protected boolean verify() {
                            String renamedValue = getRenamedValue();
                            if (!checkEmptyValue()) {
                                return false;
                            }

                            if (branchIdExistsInStep(_branch.getFromStep(), renamedValue, _branch.getId())) {
                                MessageDisplay.displayWarning(WorkflowBundle.message("WorkflowBranchContextMenu.The__step_id_", renamedValue));
                                return false;
                            }

                            for (Branch branch : _branch.getFromStep().getAllBranches()) {
                                if (branch.getId().equalsIgnoreCase(renamedValue) && !branch.getId().equalsIgnoreCase(_branch.getId())) {
                                    MessageDisplay.displayWarning(WorkflowBundle.message("WorkflowBranchContextMenu.The__step_id_", renamedValue));
                                    return false;
                                }
                                if (_branch instanceof Trigger) {

                                }
                            }

                            return true;
                        }

                    };
                    dlg.setVisible(true);
                    if (dlg.isOk()) {
                        // The ID is read from the dialog only on OK.
                        _branch.setId(dlg.getRenamedValue());
                    }
                    return _branch;
                }
            });
        }
        // Checked when the menu is built, so the menu offers no delete for a step's only branch.
        if (_branch.getFromStep().getAllBranches().size() > 1) {
            addAction(WorkflowBundle.message("WorkflowBranchContextMenu.Delete"), new WorkflowContextMenus.WorkflowContextMenuAction(controller) {
                @Override
                protected WorkflowResource runWorkflowAction(ActionEvent e) {
                    Step fromStep = _branch.getFromStep();
                    fromStep.removeBranch(_branch);
                    // Stops the current detail view from committing when it is disposed, because
                    // that view still shows the branch just removed.
                    controller.getMainView().getCurrentDetailView().setCommitOnDispose(false);
                    controller.getMainView().activateUI(false);
                    List remainingBranches = fromStep.getAllBranches();
                    // Selects the first remaining branch, or the step if none is left; for
                    // example, deleting B from branches A, B and C selects A.
                    return remainingBranches.size() > 0 ? (WorkflowResource) remainingBranches.get(0): fromStep;
                }

            });
        }
        // Decided when the menu is built, so the item appears only if the step reports that the
        // move is possible.
        if (_branch.getFromStep().canMoveBranchUp(_branch)) {
            addAction(WorkflowBundle.message("WorkflowBranchContextMenu.Move_Up"), new WorkflowContextMenus.WorkflowContextMenuAction(controller) {
                @Override
                protected WorkflowResource runWorkflowAction(ActionEvent e) {
                    // Keeps the branch that moveBranchUp returns and shows it in the detail view,
                    // so the view and this menu refer to the same object.
                    _branch = _branch.getFromStep().moveBranchUp(_branch);
                    updateWorkflowBranchView(_branch, controller);
                    return _branch;
                }

            });
        }
        if (_branch.getFromStep().canMoveBranchDown(_branch)) {
            addAction(WorkflowBundle.message("WorkflowBranchContextMenu.Move_Down"), new WorkflowContextMenus.WorkflowContextMenuAction(controller) {
                @Override
                protected WorkflowResource runWorkflowAction(ActionEvent e) {
                    _branch = _branch.getFromStep().moveBranchDown(_branch);
                    updateWorkflowBranchView(_branch, controller);
                    return _branch;
                }

            });
        }

    }

    /**
     * Changes the detail view only when it is a branch view; any other view is left as it is.
     */
    private void updateWorkflowBranchView(Branch branch, WorkflowProcessController controller) {
        AbstractWorkflowView detailView = controller.getMainView().getCurrentDetailView();
        if (detailView instanceof WorkflowBranchView) {
            ((WorkflowBranchView) detailView).setBranch(branch);
        }
    }

    /**
     * True only when an item was added under exactly this label.
     */
    public boolean hasAction(String action) {
        return actions.get(action) != null;
    }

    /**
     * Runs the item as a click would, with a null event; an unknown label does nothing. The base
     * action still checks tryToEdit first.
     */
    public void selectionAction(String action) {
        WorkflowContextMenus.WorkflowContextMenuAction actionListener = actions.get(action);
        if (actionListener != null) {
            actionListener.actionPerformed(null);
        }
    }

    /**
     * The same listener goes into the map and onto the menu item, so a click and selectionAction
     * run the same code.
     */
    private void addAction(String action, WorkflowContextMenus.WorkflowContextMenuAction actionListener) {
        actions.put(action, actionListener);
        add(action).addActionListener(actionListener);
    }
}
