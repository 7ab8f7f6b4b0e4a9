package com.elnovio.studio.shell.workflow.menus;

import com.elnovio.pl.system.workflow.config.BranchNode;
import com.elnovio.pl.system.workflow.config.FinishNode;
import com.elnovio.pl.system.workflow.config.StartNode;
import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

/**
 * Picks the context menu that matches the kind of workflow resource that was clicked.
 */
public class WorkflowContextMenus
{

  /**
   * Returns a Workflow process, step or branch context menu based on the specified WorkflowResource.
   * @param workflowResource the WorkflowResource for which we need to create the context menu
   * @param mousePt the mouse pointer point which is right-clicked
   * @param controller The Workflow process controller that this context is invoked for.
   * @return a context menu that can be used for this Workflow resource
   */
  public static JPopupMenu getContextMenu(WorkflowResource workflowResource, Point mousePt, WorkflowProcessController controller)
  {
    // Start and finish nodes get no menu, and neither does any unrecognised resource. Callers must
    // handle a null result.
    if (workflowResource instanceof StartNode || workflowResource instanceof FinishNode)
    {
      return null;
    }
    else if (workflowResource instanceof WorkflowNode)
    {
      return new WorkflowProcessContextMenu((WorkflowNode) workflowResource, mousePt, controller);
    }
    else if (workflowResource instanceof StepNode)
    {
      return new WorkflowStepContextMenu((StepNode) workflowResource, controller);
    }
    else if (workflowResource instanceof BranchNode)
    {
      return new WorkflowBranchContextMenu((BranchNode) workflowResource, controller);
    }
    else
    {
      return null;
    }
  }

  /**
   * A base class for the context menus. Performs some processing which is common for all the actions.
   */
  protected static abstract class WorkflowContextMenuAction implements ActionListener
  {
    WorkflowProcessController _controller;

    public WorkflowContextMenuAction(WorkflowProcessController controller)
    {
      _controller = controller;
    }

    /**
     * Common wrapper for every menu action. If the controller refuses editing, nothing runs.
     * Pending changes are committed before the action runs.
     */
    public final void actionPerformed(ActionEvent e)
    {
      if(!_controller.tryToEdit()) {
        return;
      }
      if (_controller.isDirty())
      {
        _controller.commitChanges();
      }

      WorkflowResource workflowResourceToShow = runWorkflowAction(e);

      // The workflow is marked dirty and the view rebuilt even when the action's dialog was
      // cancelled.
      _controller.markDirty();
      _controller.rebuildMainView();

      // The selection is set after the rebuild. A null result keeps the current selection.
      if (workflowResourceToShow != null)
      {
        _controller.setCurrentWorkflowResource(workflowResourceToShow);
      }
    }

    /**
     * Method which performs the actual process action. This method is overridden by
     * the specific menu actions.
     * @param e the Action event for the menu action
     * @return the Workflow resource to show afterwards, or null to keep the current one
     */
    protected abstract WorkflowResource runWorkflowAction(ActionEvent e);
  }
}
