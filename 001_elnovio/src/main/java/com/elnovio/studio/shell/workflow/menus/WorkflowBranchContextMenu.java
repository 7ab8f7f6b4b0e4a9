/*
 * Builds the right-click popup for one branch of a workflow step, adding only the entries that
 * apply to it. Trigger branches get an ID picker, shown only when other trigger keys are
 * available, and other branches get a free-text rename. Delete, Move Up and Move Down follow,
 * depending on the branch's siblings and position. Each entry is a WorkflowContextMenuAction, so
 * the shared base does the edit check, commit, dirty marking and view rebuild around the code
 * here, and then selects whichever resource the action returns. Entries are also stored by their
 * resolved label, so a caller can test for an action and run it without showing the menu.
 */
package com.elnovio.studio.shell.workflow.menus;

import com.elnovio.pl.system.workflow.Workflow;
import com.elnovio.pl.system.workflow.config.BranchNode;
import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.pl.system.workflow.config.TriggerNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;
import com.elnovio.pl.system.workflow.tl.WorkflowTriggerKey;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.shell.workflow.dialog.NewAbstractWorkflowDialog;
import com.elnovio.studio.shell.workflow.dialog.RenameDialog;
import com.elnovio.studio.util.MessageDisplay;

import gw.datatype.DataTypes;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class WorkflowBranchContextMenu extends JPopupMenu
{
	private BranchNode _branch;
	/**
	 * Keyed by the resolved, localized label, so hasAction and selectionAction must be given that
	 * same text; a second entry with an equal label would replace the first here while both remain
	 * in the menu.
	 */
	private HashMap<String, WorkflowContextMenus.WorkflowContextMenuAction> actions = new HashMap<String, WorkflowContextMenus.WorkflowContextMenuAction>();

	/**
	 * This class represents the context menu that is activated when a WorkflowBranch icon is selected (right-clicked).
	 * The context menu has the following items:
	 * <ul>
	 *   <li>Change Trigger ID (Only display for triggers)</li>
	 *   <li>Rename</li>
	 *   <li>Delete</li>
	 *   <li>Move Up</li>
	 *   <li>Move Down</li>
	 * </ul>
	 *
	 * @param controller - The controller that we should notify if something is done in this menu.
	 */
	public WorkflowBranchContextMenu(BranchNode branch, final WorkflowProcessController controller)
	{
		super(branch.getResourceId());
		_branch = branch;

		if (_branch instanceof TriggerNode)
		{
			List<String> triggerKeyList = NewAbstractWorkflowDialog.getAvailableTriggerKeys(_branch.getFromStep());

			// The entry appears only when at least one trigger key is available; the branch's
			// current ID is then put at index 0 so the combo box opens on it.
			if(!triggerKeyList.isEmpty()) {
                triggerKeyList.add(0, _branch.getId());
                // Created once when the menu is built and reused by every dialog this action
                // opens, so its choices are the keys that were available at that moment.
                final JComboBox cbTriggerFields = new JComboBox(triggerKeyList.toArray());
                addAction(StudioDisplayKeys.instance().resolve("WorkflowBranchContextMenu.Change_Trigger_ID"), new WorkflowContextMenus.WorkflowContextMenuAction(controller)
                {
					@Override
					protected WorkflowResource runWorkflowAction(ActionEvent e)
					{
						RenameDialog dlg = new RenameDialog(StudioDisplayKeys.instance().resolve("WorkflowBranchContextMenu.ID"), _branch.getId())
						{
							@Override
							protected boolean verify() {
								// Always accepts, since the value can only be one of the combo box
								// entries rather than typed text.
								return true;
							}

							@Override
							protected void addValueField(JPanel centerPanel, GridBagConstraints c) {
								addPromptAndText(cbTriggerFields, c, (StudioDisplayKeys.instance().resolve("WorkflowBranchContextMenu.Select_new_trigger_ID")), centerPanel);
											}
						};
						dlg.setVisible(true);
						if (dlg.isOk())
						{
							// The ID changes only on OK. On cancel the branch is still returned,
							// so the base action marks the workflow dirty and rebuilds the view
							// either way.
							_branch.setId((String) cbTriggerFields.getSelectedItem());
						}
						return _branch;
					}
				});
			}
		}
		else
		{
			addAction(StudioDisplayKeys.instance().resolve("WorkflowBranchContextMenu.Rename"), new WorkflowContextMenus.WorkflowContextMenuAction(controller)
                {
                    @Override
                    protected WorkflowResource runWorkflowAction(ActionEvent e)
                    {
                        // The maximum length comes from the data type of the workflow's
                        // current-branch property, so a new ID fits the field that stores it.
                        RenameDialog dlg = new RenameDialog(StudioDisplayKeys.instance().resolve("WorkflowBranchContextMenu.ID"), _branch.getId(),
                                DataTypes.get(Workflow.CURRENTBRANCH_PROP.get()).asConstrainedDataType().getLength(null, null).intValue())
                        {
                            @Override
                            protected boolean verify()
                            {
                              String renamedValue = getRenamedValue();

                              // An empty name fails before any duplicate check runs.
                              if( !checkEmptyValue() )
                              {
                                return false;
                              }

                              if(branchIdExistsInStep( _branch.getFromStep(), renamedValue, _branch.getId() ))
                              {
                                MessageDisplay.displayWarning(StudioDisplayKeys.instance().resolve("WorkflowBranchContextMenu.The__step_id_", renamedValue));
                                return false;
                              }

                              // The scan is case-insensitive and skips any branch whose ID matches
                              // the current one. For example, renaming "Approve" to "approve"
                              // passes because it only matches the branch itself, but a sibling
                              // "approve" would be rejected.
                              for (BranchNode branch : _branch.getFromStep().getAllBranches())
                              {
                                if (branch.getId().equalsIgnoreCase(renamedValue) && !branch.getId().equalsIgnoreCase(_branch.getId()))
                                {
                                  MessageDisplay.displayWarning(StudioDisplayKeys.instance().resolve("WorkflowBranchContextMenu.The__step_id_", renamedValue));
                                  return false;
                                }
                                else if (_branch instanceof TriggerNode)
                                {
                                    if (WorkflowTriggerKey.getTypeKey(getRenamedValue()) == null)
                                    {
                                        MessageDisplay.displayWarning(StudioDisplayKeys.instance().resolve("WorkflowBranchContextMenu.IDs_of_Workflow_Triggers"));
                                        return false;
                                    }
                                }
                              }

                              return true;
                            }
                        };
                        dlg.setVisible(true);
                        if (dlg.isOk())
                        {
                            _branch.setId(dlg.getRenamedValue());
                        }
                        return _branch;
                    }
                });
		}

		// Offered only when the step has at least two branches, so this menu cannot remove a
		// step's last branch.
		if (_branch.getFromStep().getAllBranches().size() > 1) {
			addAction(StudioDisplayKeys.instance().resolve("WorkflowBranchContextMenu.Delete"), new WorkflowContextMenus.WorkflowContextMenuAction(controller)
			{
				@Override
				protected WorkflowResource runWorkflowAction(ActionEvent e)
				{
					StepNode fromStep = _branch.getFromStep();
					fromStep.removeBranch(_branch);

					List remainingBranches = fromStep.getAllBranches();
					// After removal the first remaining branch becomes the selection, and the step
					// itself is selected only if no branch is left.
					return (remainingBranches.size() > 0) ? (WorkflowResource)remainingBranches.get(0) : fromStep;
				}
			});
		}

		// Move Up and Move Down are added only when the step reports that the branch can move that
		// way, so the entries never act on an edge position.
		if (_branch.getFromStep().canMoveBranchUp(_branch)) {
			addAction(StudioDisplayKeys.instance().resolve("WorkflowBranchContextMenu.Move_Up"), new WorkflowContextMenus.WorkflowContextMenuAction(controller)
			{
				@Override
				protected WorkflowResource runWorkflowAction(ActionEvent e)
				{
					_branch.getFromStep().moveBranchUp(_branch);
					return _branch;
				}
			});
		}

		if (_branch.getFromStep().canMoveBranchDown(_branch)) {
			addAction(StudioDisplayKeys.instance().resolve("WorkflowBranchContextMenu.Move_Down"), new WorkflowContextMenus.WorkflowContextMenuAction(controller)
			{
				@Override
				protected WorkflowResource runWorkflowAction(ActionEvent e)
				{
					_branch.getFromStep().moveBranchDown(_branch);
					return _branch;
				}
			});
		}

	}

	public boolean hasAction(String action) {
		// Keys must be the resolved labels, because addAction stores them that way.
		return actions.get(action) != null;
	}

	public void selectionAction(String action) {
		WorkflowContextMenus.WorkflowContextMenuAction actionListener = actions.get(action);
		if (actionListener != null) {
			// A null event is passed. None of the runWorkflowAction overrides here read it, and
			// the base action still runs its edit check and commit exactly as for a click.
			actionListener.actionPerformed(null);
		}
	}

	private void addAction(String action, WorkflowContextMenus.WorkflowContextMenuAction actionListener) {
		actions.put(action, actionListener);
		// Adds the label as a new menu item and registers the same listener the map holds, so a
		// click and selectionAction run the same object.
		add(action).addActionListener(actionListener);
	}
}
