/*
 * Builds the right-click popup for the workflow canvas, with one New entry per step type in
 * STEP_TYPES followed by a Print entry. A New entry runs WorkflowNewStepMenuAction, which shows a
 * NewStepDialog and builds the matching node through addStep, plus an optional first branch
 * through addBranch. If the click point is known, the new step's box is placed there. selectAction
 * runs the same action without a point. Because the action extends WorkflowContextMenuAction, the
 * edit check, commit, dirty marking, rebuild and selection of the returned resource happen around
 * it.
 */
package com.elnovio.studio.shell.workflow.menus;

import com.elnovio.pl.system.workflow.config.ActivityNode;
import com.elnovio.pl.system.workflow.config.ActivityStepNode;
import com.elnovio.pl.system.workflow.config.AutoStepNode;
import com.elnovio.pl.system.workflow.config.BranchNode;
import com.elnovio.pl.system.workflow.config.GoNode;
import com.elnovio.pl.system.workflow.config.ManualStepNode;
import com.elnovio.pl.system.workflow.config.MessageStepNode;
import com.elnovio.pl.system.workflow.config.OutcomeNode;
import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.pl.system.workflow.config.TimeoutNode;
import com.elnovio.pl.system.workflow.config.TriggerNode;
import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.shell.workflow.dialog.NewStepDialog;

import gw.xml.parser2.PLXMLNode;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPopupMenu;

public class WorkflowProcessContextMenu extends JPopupMenu
{
	private WorkflowProcessController _controller;

	/**
	 * Maps each step type offered on the menu to the display key of its label. Being a HashMap, it
	 * sets the menu order by its iteration order, not the order of the puts.
	 */
	private static Map<StepNode.StepType, String> STEP_TYPES = new HashMap<StepNode.StepType, String>();
	static
	{
		STEP_TYPES.put(StepNode.StepType.MANUAL, "WorkflowProcessContextMenu.ManualStep");
		STEP_TYPES.put(StepNode.StepType.ACTIVITY, "WorkflowProcessContextMenu.ActivityStep");
		STEP_TYPES.put(StepNode.StepType.AUTO, "WorkflowProcessContextMenu.AutoStep");
		STEP_TYPES.put(StepNode.StepType.MESSAGE, "WorkflowProcessContextMenu.MessageStep");
		STEP_TYPES.put(StepNode.StepType.OUTCOME, "WorkflowProcessContextMenu.Outcome");
	}

	/**
	 * This class represents the context menu that is activated when the Workflow canvas is selected (right-clicked).
	 * The context menu has the following items:
	 * <ul>
	 *   <li>New Manual Step</li>
	 *   <li>New Auto Step</li>
	 *   <li>New Activity Step</li>
	 *   <li>New Message Step</li>
	 *   <li>New Outcome</li>
	 *   <li>Print</li>
	 * </ul>
	 *
	 * @param controller - The controller that we should notify if something is done in this menu.
	 */
	public WorkflowProcessContextMenu(WorkflowNode workflowProcess, Point mousePt, final WorkflowProcessController controller)
	{
		super(workflowProcess.getResourceId());
		_controller = controller;

		for (StepNode.StepType i : STEP_TYPES.keySet())
		{
			// The label is the resolved "New" text joined directly to the resolved type label, and
			// each entry gets its own action carrying the click point.
			add(StudioDisplayKeys.instance().resolve("WorkflowProcessContextMenu.New_") + StudioDisplayKeys.instance().resolve(STEP_TYPES.get(i))).addActionListener(
					new WorkflowNewStepMenuAction(i, controller, mousePt));
		}

		// Print uses a plain listener rather than the base action, so it skips the edit check,
		// commit and dirty marking.
		add(StudioDisplayKeys.instance().resolve("WorkflowProcessContextMenu.Print")).addActionListener(new ActionListener()
				{
			public void actionPerformed(ActionEvent e)
			{
				_controller.printCanvas();
			}
		});
	}

	public void selectAction(StepNode.StepType type) {
		// With no click point the new step keeps whatever position addStep gives it.
		WorkflowNewStepMenuAction action = new WorkflowNewStepMenuAction(type, _controller, null);
		action.actionPerformed(null);
	}


	/**
	 * Adds a new step of specified type to the Workflow process. It creates the configuration using the NewStepDialog and then saves the Workflow.
	 */
	public static class WorkflowNewStepMenuAction extends WorkflowContextMenus.WorkflowContextMenuAction
	{
		StepNode.StepType stepType;
		private Point _mousePt;

		public WorkflowNewStepMenuAction(StepNode.StepType type, WorkflowProcessController controller, Point mousePt)
		{
			super(controller);
			stepType = type;
			_mousePt = mousePt;
		}

		@Override
		protected WorkflowResource runWorkflowAction(ActionEvent e)
		{
			NewStepDialog dlg = new NewStepDialog(stepType, _controller);
			dlg.setVisible(true);
			if( !dlg.isOk() ) {
				// On cancel the workflow itself becomes the selection; the base action still marks
				// dirty and rebuilds afterwards.
				return _controller.getWorkflowProcess();
			}
			StepNode step = addStep(dlg, _controller.getWorkflowProcess(), null);

			// Converts the click pixels into shape coordinates on the controller's canvas before
			// storing them on the step's box.
			if (_mousePt != null) {
				step.getBoxUI().setX(_controller.getCanvas().pixelToShapeCoordX(_mousePt.x, true));
				step.getBoxUI().setY(_controller.getCanvas().pixelToShapeCoordY(_mousePt.y, true));
			}
			return step;
		}
	}

	/**
	 * The node class is chosen by the dialog's step type. MESSAGE copies the destination and event
	 * name, ACTIVITY attaches a child activity with name and pattern, and any other unlisted type
	 * throws IllegalArgumentException. The node is then inserted through the workflow's addStep
	 * with beforeThisNode, which is null when called from the menu action.
	 */
	static StepNode addStep(NewStepDialog dlg, WorkflowNode _workflowProcess, PLXMLNode beforeThisNode)
	{
		StepNode o;

		switch (dlg.getStepType())
		{
			case MANUAL:
				o = new ManualStepNode();
				break;

			case AUTO:
				o = new AutoStepNode();
				break;

			case MESSAGE:
				o = new MessageStepNode();
				o.setAttributeValue(MessageStepNode.DEST_ID, dlg.getDestId());
				o.setAttributeValue(MessageStepNode.EVENT_NAME, dlg.getEventName());
				break;

			case ACTIVITY:
				o = new ActivityStepNode();
				ActivityNode activity = new ActivityNode();
				activity.setAttributeValue(ActivityNode.NAME, dlg.getActivityName());
				activity.setAttributeValue(ActivityNode.PATTERN, dlg.getActivityPattern());
				o.addChild(activity);
				break;

			case OUTCOME:
				o = new OutcomeNode();
				break;

			default:
				throw new IllegalArgumentException("Bad step type" + dlg.getStepType());
		}

		StepNode step = _workflowProcess.addStep(o, beforeThisNode);
		// The ID is set on the node returned from the workflow's addStep, after insertion.
		step.setId(dlg.getStepId());

		if(dlg.hasBranch())
		{
			addBranch(step, dlg);
		}
		return step;
	}

	private static void addBranch(PLXMLNode step, NewStepDialog dlg)
	{
		BranchNode branch = null;

		// The branch type is compared case-insensitively with localized display text, so the
		// dialog must return the resolved label. A value matching none of the three adds no branch
		// at all.
		if (StudioDisplayKeys.instance().resolve("NewAbstractWorkflowDialog.Timeout").equalsIgnoreCase(dlg.getBranchType()))
		{
			branch = new TimeoutNode();
			// The dialog copies its timeout settings onto the new node here, before it is
			// attached.
			dlg.setTimeoutOnBranch((TimeoutNode) branch);
		}
		else if (StudioDisplayKeys.instance().resolve("NewAbstractWorkflowDialog.Trigger").equalsIgnoreCase(dlg.getBranchType()))
		{
			branch = new TriggerNode();
		}
		else if (StudioDisplayKeys.instance().resolve("NewAbstractWorkflowDialog.Go").equalsIgnoreCase(dlg.getBranchType()))
		{
			branch = new GoNode();
		}

		if (branch != null)
		{
			// Target step and ID are set before the branch is added as a child of the new step.
			branch.setNextStep(dlg.getTo());
			branch.setId(dlg.getBranchId());
			step.addChild(branch);
		}
	}
}
