/*
 * Tree node for a trigger branch, shown with a lightning icon and labelled by the trigger id, that
 * opens a WorkflowTriggerView which also receives this node.
 */
package com.elnovio.studio.workflow.view.resourcetrees;

import com.elnovio.studio.view.IView;
import com.elnovio.studio.workflow.WorkflowIcons;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.model.xml.Trigger;
import com.elnovio.studio.workflow.view.iviews.WorkflowTriggerView;

import javax.swing.Icon;

public class WorkflowTriggerResourceTree extends WorkflowBranchResourceTree
{
  /**
   * Typed reference to the same branch passed to the base class, so the id can be read without a
   * cast.
   */
  private Trigger _trigger;

  public WorkflowTriggerResourceTree( WorkflowProcessController controller, Trigger trigger )
  {
    super( controller, trigger );
    _trigger = trigger;
  }

  @Override
  public Icon getIcon( int iTypeFlags )
  {
    return WorkflowIcons.WORKFLOWICON_PATH_LIGHTNING;
  }

  @Override
  public IView createView( Object uid )
  {
    return new WorkflowTriggerView( getController().getStudioEditor(), getController(), (Trigger)getBranch(), this );
  }

  @Override
  public String getDisplayName()
  {
    // Replaces the inherited label with the trigger's id.
    return _trigger.getId();
  }

}
