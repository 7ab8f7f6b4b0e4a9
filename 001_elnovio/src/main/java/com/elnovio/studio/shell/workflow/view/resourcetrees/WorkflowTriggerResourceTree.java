/*
 * Tree node for a trigger branch of a workflow step. It shows a lightning icon, opens a trigger
 * view and takes its label from the trigger's type key.
 */
package com.elnovio.studio.shell.workflow.view.resourcetrees;

import com.elnovio.pl.system.workflow.config.TriggerNode;
import com.elnovio.pl.system.workflow.tl.WorkflowTriggerKey;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.project.ProjectProperties;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.shell.workflow.view.iviews.WorkflowTriggerView;
import com.elnovio.studio.util.StudioUtilities;

import gw.entity.TypeKey;

import javax.swing.Icon;

/**
 * Resource tree for a workflow trigger definition.
 */
public class WorkflowTriggerResourceTree
    extends WorkflowBranchResourceTree
{
  private TriggerNode _trigger;

  public WorkflowTriggerResourceTree( WorkflowProcessController controller, TriggerNode trigger )
  {
    super( controller, trigger );
    // A typed reference to the branch is kept here so getDisplayName can read the trigger id
    // without a cast.
    _trigger =  trigger;
  }

  @Override
  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/workflowicon_path_lightning.gif" );
  }

  @Override
  public IView createView( Object uid )
  {
    return new WorkflowTriggerView( getController(), (TriggerNode)getBranch(), this );
  }

  @Override
  public String getDisplayName()
  {
    // When project properties exist and a type key is found for the id, the label is that key's
    // name in the project locale. Otherwise the raw trigger id is shown.
    if( ProjectProperties.getInstance() != null )
    {
      TypeKey trigger = WorkflowTriggerKey.TYPE.get().getTypeKey( _trigger.getId() );
      if (trigger != null) {
        return trigger.getDisplayName( ProjectProperties.getInstance().getLocale() );
      }
    }
    return _trigger.getId();
  }
}
