/*
 * Lists a step's notifications in a one-column table on top of the generic activities view. The
 * rows come from the step's NOTIFICATIONS child list, read on each call, so the title count and
 * the table follow the node's current contents. Each new row the view creates is a fresh
 * NotificationNode.
 */
package com.elnovio.studio.shell.workflow.view.iviews;

import com.elnovio.pl.system.workflow.config.ActivityBaseNode;
import com.elnovio.pl.system.workflow.config.NotificationNode;
import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.util.StudioUtilities;

import java.util.List;

import javax.swing.Icon;

public class WorkflowNotificationsView extends AbstractWorkflowActivitiesView
{
  private IResourceTree _resourceTree;

  public WorkflowNotificationsView( WorkflowProcessController controller, StepNode step, IResourceTree resourceTree )
  {
    super( controller, step );
    _resourceTree = resourceTree;
  }

  public String getDisplayName()
  {
    // The count is taken now. With three notifications on the step, "3" is passed as the single
    // substitution argument.
    return StudioDisplayKeys.instance().resolve( "WorkflowNotificationsView.Notifications__", new String[] { Integer.toString( getList().size() ) } );
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/workflow_notifications.gif" );
  }

  protected String getMainPanelReadOnlyText()
  {
    return StudioDisplayKeys.instance().resolve( "WorkflowNotificationsView._Notifications_are_creat", new String[0] );
  }

  protected ActivityBaseNode newActivity()
  {
    return new NotificationNode();
  }

  public String [] getColumns()
  {
    return new String [] { StudioDisplayKeys.instance().resolve( "WorkflowNotificationsView.Notification", new String[0] ) };
  }

  public List getList()
  {
    // Also feeds the count in getDisplayName, so both always agree on the same list.
    return getStep().getChildList( StepNode.NOTIFICATIONS );
  }

  public IResourceTree getResourceTree()
  {
    return _resourceTree;
  }

  /**
   * Zero allows a step to have no notifications at all.
   */
  public int getMinRows()
  {
    return 0;
  }
}
