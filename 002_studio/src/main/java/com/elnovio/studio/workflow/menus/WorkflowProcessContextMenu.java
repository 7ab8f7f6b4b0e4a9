/*
 * Builds the popup for the workflow canvas itself, with one "New" item per step type and a print
 * item. Choosing a type runs WorkflowNewStepMenuAction: it shows a NewStepDialog, then calls
 * addStep, which inserts a new step tag into the workflow XML, fills in the fields for that step
 * type, sets the ID and adds a branch when the dialog asks for one. When a mouse point is known,
 * the new step's box is placed where the menu was opened, and the base action then rebuilds the
 * view and selects the step.
 */
package com.elnovio.studio.workflow.menus;

import com.elnovio.studio.dom.StudioDomUtil;
import com.elnovio.studio.workflow.WorkflowBundle;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.dialog.NewStepDialog;
import com.elnovio.studio.workflow.model.Branch;
import com.elnovio.studio.workflow.model.GoParent;
import com.elnovio.studio.workflow.model.Step;
import com.elnovio.studio.workflow.model.TimeoutParent;
import com.elnovio.studio.workflow.model.TriggerParent;
import com.elnovio.studio.workflow.model.WorkflowResource;
import com.elnovio.studio.workflow.model.xml.Activity;
import com.elnovio.studio.workflow.model.xml.ActivityStep;
import com.elnovio.studio.workflow.model.xml.Layout;
import com.elnovio.studio.workflow.model.xml.MessageStep;
import com.elnovio.studio.workflow.model.xml.Timeout;
import com.elnovio.studio.workflow.model.xml.Workflow;
import com.intellij.openapi.project.Project;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomUtil;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPopupMenu;

public class WorkflowProcessContextMenu extends JPopupMenu
{
    private WorkflowProcessController _controller;
    /**
     * Maps each step type to the bundle key of its menu label; as a HashMap, its menu order
     * follows hash iteration, not the order of the puts below.
     */
    private static Map<Step.StepType, String> STEP_TYPES = new HashMap<Step.StepType, String>();

    static
    {
        STEP_TYPES.put(Step.StepType.MANUAL, "WorkflowProcessContextMenu.ManualStep");
        STEP_TYPES.put(Step.StepType.ACTIVITY, "WorkflowProcessContextMenu.ActivityStep");
        STEP_TYPES.put(Step.StepType.AUTO, "WorkflowProcessContextMenu.AutoStep");
        STEP_TYPES.put(Step.StepType.MESSAGE, "WorkflowProcessContextMenu.MessageStep");
        STEP_TYPES.put(Step.StepType.OUTCOME, "WorkflowProcessContextMenu.Outcome");
    }

    public WorkflowProcessContextMenu(Workflow workflowProcess, final Point mousePt, WorkflowProcessController controller)
    {
        super(workflowProcess.getResourceId());
        _controller = controller;
        // One item per map entry; a step type without an entry gets no item.
        for (Step.StepType i : STEP_TYPES.keySet())
        {
            add(WorkflowBundle.message("Menu.New") + " " + WorkflowBundle.message(STEP_TYPES.get(i))).addActionListener(new WorkflowNewStepMenuAction(i, controller, mousePt));
        }
        // Printing calls the controller directly, not through the base action, so it does no
        // commit or rebuild.
        add(WorkflowBundle.message("WorkflowProcessContextMenu.Print")).addActionListener(e -> _controller.printCanvas());
    }

    public void selectAction(Step.StepType type)
    {
        // A null point leaves the new step's box at its default position; the action then runs as
        // a click would.
        WorkflowNewStepMenuAction action = new WorkflowNewStepMenuAction(type, _controller, null);
        action.actionPerformed(null);
    }

    public static class WorkflowNewStepMenuAction extends WorkflowContextMenus.WorkflowContextMenuAction
    {
        Step.StepType stepType;
        /**
         * Pixel position where the menu was opened, or null when there is none.
         */
        private Point _mousePt;

        public WorkflowNewStepMenuAction(Step.StepType type, WorkflowProcessController controller, Point mousePt)
        {
            super(controller);
            stepType = type;
            _mousePt = mousePt;
        }

        protected WorkflowResource runWorkflowAction(ActionEvent e)
        {
            NewStepDialog dlg = new NewStepDialog(stepType, _controller);
            dlg.setVisible(true);
            if (!dlg.isOk()) {
                // On cancel the workflow itself is returned and selected; the base action still
                // rebuilds the view.
                return _controller.getWorkflowProcess();
            }

            Step step = addStep(dlg, _controller.getWorkflowProcess(), null);
            if (_mousePt != null) {
                // Converts the pixel point into canvas shape coordinates before storing it on the
                // step's box.
                step.getBoxUI().setX(_controller.getCanvas().pixelToShapeCoordX(_mousePt.x, true));
                step.getBoxUI().setY(_controller.getCanvas().pixelToShapeCoordY(_mousePt.y, true));
            }
            return step;
        }
    }

    /**
     * Creates the element for the dialog's step type, sets the fields specific to that type, then
     * the step ID, then the optional branch, and returns the new step.
     */
    static Step addStep(NewStepDialog dlg, Workflow _workflowProcess, DomElement beforeThisNode) {
        Step step;
        Project project = _workflowProcess.getModule().getProject();

        switch(dlg.getStepType()) {

            case MANUAL:
                step = addStepElement("ManualStep", _workflowProcess);
                break;

            case AUTO:
                step = addStepElement("AutoStep", _workflowProcess);
                break;

            case MESSAGE:
                step = addStepElement("MessageStep", _workflowProcess);
                // parseInt throws NumberFormatException for a non-numeric destination ID, and by
                // then the MessageStep tag has already been added.
                StudioDomUtil.set(project, ((MessageStep) step).getDestid(), Integer.parseInt(dlg.getDestId()));
                StudioDomUtil.set(project, ((MessageStep) step).getEventName(), dlg.getEventName());
                break;

            case ACTIVITY: {
                step = addStepElement("ActivityStep", _workflowProcess);
                Activity activity = ((ActivityStep) step).addActivity();
                StudioDomUtil.set(project, activity.getName(), dlg.getActivityName());
                StudioDomUtil.set(project, activity.getPattern(), dlg.getActivityPattern());
                break;
            }
            case OUTCOME:
                step = addStepElement("Outcome", _workflowProcess);
                break;

            default:
                // Reached only by a step type other than the five cases above.
                throw new IllegalArgumentException("Bad step type" + dlg.getStepType());
        }

        StudioDomUtil.set(project, step.getId(), dlg.getStepId());

        if (dlg.hasBranch()) {
            addBranch(step, dlg);
        }
        return step;
    }

    private static Step addStepElement(String elementName, Workflow workflowProcess) {
        XmlTag parentXmlTag = workflowProcess.getXmlTag();
        // createChildTag makes a tag that is not yet in the tree; add and addBefore insert it and
        // return the inserted tag, which is why the result is reassigned.
        XmlTag newXmlTag = parentXmlTag.createChildTag(elementName, null, null, false);

        // insert the new Step element before the Layout element, if there is one
        Layout layout = workflowProcess.getLayout();
        // Keeps the Layout element after all steps by inserting each new step before it.
        if (layout != null) {
            newXmlTag = (XmlTag) parentXmlTag.addBefore(newXmlTag, layout.getXmlTag());
        } else {
            newXmlTag = (XmlTag) parentXmlTag.add(newXmlTag);
        }

        // Maps the inserted tag back to its DOM element; the cast relies on each element name
        // above mapping to a Step type.
        return (Step) DomUtil.getDomElement(newXmlTag);
    }

    private static void addBranch(Step step, NewStepDialog dlg) {
        Branch branch = null;
        // The branch type is compared with localized labels, ignoring case; each cast relies on
        // the step supporting that branch kind.
        if (WorkflowBundle.message("NewAbstractWorkflowDialog.Timeout").equalsIgnoreCase(dlg.getBranchType()))    	{
            branch = ((TimeoutParent) step).addTimeout();
            dlg.setTimeoutOnBranch((Timeout) branch);
        } else if (WorkflowBundle.message("NewAbstractWorkflowDialog.Trigger").equalsIgnoreCase(dlg.getBranchType())) {
            branch = ((TriggerParent) step).addTrigger();
        } else if (WorkflowBundle.message("NewAbstractWorkflowDialog.Go").equalsIgnoreCase(dlg.getBranchType())) {
            branch = ((GoParent) step).addGo();
        }

        // A branch type matching none of the three labels adds no branch.
        if (branch != null) {
            branch.setNextStep(dlg.getTo());
            branch.setId(dlg.getBranchId());
        }
    }
}
