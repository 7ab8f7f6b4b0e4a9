/*
 * Branch editor for a trigger path. It adds a permission expression field and builds its title
 * from the source step and the trigger's resource tree. It also supplies one extra view for the
 * trigger's availability. The permission follows the same commit rule as the other branch fields,
 * and the base view commits first.
 */
package com.elnovio.studio.workflow.view.iviews;

import com.elnovio.studio.dom.StudioDomUtil;
import com.elnovio.studio.editor.StudioEditor;
import com.elnovio.studio.util.LightweightPsiAwareEditor;
import com.elnovio.studio.workflow.StepUtil;
import com.elnovio.studio.workflow.WorkflowBundle;
import com.elnovio.studio.workflow.WorkflowIcons;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.model.Step;
import com.elnovio.studio.workflow.model.xml.Trigger;
import com.elnovio.studio.workflow.view.panels.WorkflowFieldsPanel;
import com.elnovio.studio.workflow.view.resourcetrees.WorkflowTriggerResourceTree;

import javax.swing.Icon;

import org.apache.commons.lang.StringUtils;

public class WorkflowTriggerView extends WorkflowBranchView
{
  private LightweightPsiAwareEditor _permission;
  private WorkflowTriggerResourceTree _resourceTree;

  /**
   * @param editor       editor managing this view
   * @param controller   the controller for the workflow's content
   * @param trigger      trigger corresponding to this view
   * @param resourceTree tree for this trigger
   */
  public WorkflowTriggerView( StudioEditor editor, WorkflowProcessController controller, Trigger trigger, WorkflowTriggerResourceTree resourceTree )
  {
    super( editor, controller, trigger );
    // Kept only to provide the second half of the display name.
    _resourceTree = resourceTree;
  }

  public Icon getIcon( int iTypeFlags )
  {
    return WorkflowIcons.WORKFLOWICON_PATH_LIGHTNING;
  }

  @Override
  public String getDisplayName()
  {
    Step fromStep = _branch.getFromStep();
    // Without a source step there is no title, and null is returned instead of a partial one.
    if( fromStep == null )
    {
      return null;
    }

    // If the step's display name is "Review" and the tree's display name is "Approve", the title
    // is "Review: Approve".
    return StepUtil.getDisplayName( fromStep ) + ": " + _resourceTree.getDisplayName();
  }

  @Override
  public AbstractWorkflowView[] getAdditionalViews()
  {
    // The extra view gets a null editor but shares this view's controller and trigger.
    return new AbstractWorkflowView[]{new WorkflowAvailableView( null, getController(), (Trigger)getBranch() )};
  }

  @Override
  protected void addExtraFields( WorkflowFieldsPanel fieldsPanel )
  {
    Trigger trigger = (Trigger)_branch;
    _permission = fieldsPanel.addGosuField( WorkflowBundle.message( "WorkflowTriggerView.Permission" ), trigger.getPerm(), 3, false, false );
  }

  public void commitChanges()
  {
    super.commitChanges();
    Trigger trigger = (Trigger)getBranch();
    // The permission is written only if the field or the stored DOM value is non-empty, so an
    // empty field never adds an empty permission. Clearing an existing permission still writes the
    // empty text.
    if( !StringUtils.isEmpty( _permission.getText() ) || !StringUtils.isEmpty( StudioDomUtil.get( trigger.getPerm() ) ) )
    {
      StudioDomUtil.set( getProject(), trigger.getPerm(), _permission.getText() );
    }
  }
}
