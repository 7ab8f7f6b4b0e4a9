/*
 * Chooses the popup menu for a clicked workflow resource and defines the base action that those
 * menus share. getContextMenu returns null for start and finish nodes and for any unmatched type,
 * so callers must handle having no menu. The base action stops unless the controller allows
 * editing, commits dirty edits, runs the subclass body inside a write action, then marks the
 * workflow dirty, rebuilds the main view and selects whatever resource the body returned.
 */
package com.elnovio.studio.workflow.menus;

import com.elnovio.studio.util.ExecutionUtil;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.model.Branch;
import com.elnovio.studio.workflow.model.Step;
import com.elnovio.studio.workflow.model.WorkflowResource;
import com.elnovio.studio.workflow.model.xml.Finish;
import com.elnovio.studio.workflow.model.xml.Start;
import com.elnovio.studio.workflow.model.xml.Workflow;
import com.intellij.openapi.util.Computable;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

public class WorkflowContextMenus
{

    public static JPopupMenu getContextMenu(WorkflowResource workflowResource, Point mousePt, WorkflowProcessController controller)
    {
        // Start and Finish are tested first, so they get no menu before the wider type checks run.
        if (workflowResource instanceof Start || workflowResource instanceof Finish)
        {
            return null;
        }
        else if (workflowResource instanceof Workflow)
        {
            return new WorkflowProcessContextMenu((Workflow) workflowResource, mousePt, controller);
        }
        else if (workflowResource instanceof Step)
        {
            return new WorkflowStepContextMenu((Step) workflowResource, controller);
        }
        else if (workflowResource instanceof Branch)
        {
            return new WorkflowBranchContextMenu((Branch) workflowResource, controller);
        }
        return null;
    }
    /**
     * The base for all contextual menu actions.
     * 
     * Common behaviors are:
     * 1) To commit changes before running the action.
     * 2) To rebuild the workflow view afterward.
     */
    protected abstract static class WorkflowContextMenuAction implements ActionListener
    {
        /**
         * Package access lets subclasses in this package, such as WorkflowNewStepMenuAction, read
         * the controller directly.
         */
        WorkflowProcessController _controller;

        public WorkflowContextMenuAction(WorkflowProcessController controller)
        {
            _controller = controller;
        }

        /**
         * Final, so subclasses change only runWorkflowAction and cannot skip the edit check,
         * commit, rebuild and selection.
         */
        public final void actionPerformed(final ActionEvent e)
        {
            if (!_controller.tryToEdit()) {
                return;
            }

            // Committing first means the body works on a model that already holds the detail
            // view's pending edits.
            if (_controller.isDirty())
            {
                // commit the current changes first
                _controller.commitChanges();
            }
            // The body edits the project model, so it runs as a write action; its result is the
            // resource to select afterwards.
            WorkflowResource workflowResourceToShow = ExecutionUtil.runWriteAction(_controller.getProject(), new Computable<WorkflowResource>() {
                public WorkflowResource compute() {
                    return  runWorkflowAction(e);
                }
            });
            // Marked dirty and rebuilt even when the body changed nothing, such as after a
            // cancelled dialog.
            _controller.markDirty(true);
            _controller.rebuildMainView();
            // A null result keeps the current selection.
            if (workflowResourceToShow != null) {
                _controller.setCurrentWorkflowResource(workflowResourceToShow);
            }
        }

        public WorkflowProcessController getController() {
            return _controller;
        }

        protected abstract WorkflowResource runWorkflowAction(ActionEvent e);
    }
}
