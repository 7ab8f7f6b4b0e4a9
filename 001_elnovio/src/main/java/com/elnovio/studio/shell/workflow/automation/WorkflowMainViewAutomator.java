/*
 * Drives the workflow main view from code: it selects steps, branches, the context, start and
 * finish in the view's resource tree and returns the automator of the detail view that selection
 * opened. Each lookup reads the process from the view's controller at call time. A select call has
 * to come before the matching getter, because the getters read only the detail view currently
 * shown and return null when another kind of view is shown.
 */
package com.elnovio.studio.shell.workflow.automation;

import com.elnovio.pl.system.workflow.config.BranchNode;
import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.shell.workflow.menus.WorkflowProcessContextMenu;
import com.elnovio.studio.shell.workflow.view.iviews.WorkflowBranchView;
import com.elnovio.studio.shell.workflow.view.iviews.WorkflowFinishView;
import com.elnovio.studio.shell.workflow.view.iviews.WorkflowMainView;
import com.elnovio.studio.shell.workflow.view.iviews.WorkflowStartView;
import com.elnovio.studio.shell.workflow.view.iviews.WorkflowStepView;

public class WorkflowMainViewAutomator implements IWorkflowMainViewAutomator
{
  private WorkflowMainView view;

  /**
   * Built once in the constructor from the view's process and controller; new steps are created
   * through its actions.
   */
  WorkflowProcessContextMenu menu;

  public WorkflowMainViewAutomator( WorkflowMainView view )
  {
    this.view = view;
    menu = new WorkflowProcessContextMenu( view.getWorkflowProcess(), null, view.getController() );
  }

  public void newStepDialog( StepNode.StepType type )
  {
    menu.selectAction( type );
  }

  public boolean hasStep( StepNode.StepType type, String stepId )
  {
    // An unknown id gives false; the type must be the identical object, since it is compared with
    // ==.
    StepNode step = view.getController().getWorkflowProcess().getStep( stepId );
    return step != null && type == step.getType();
  }

  public void selectStep( String stepId )
  {
    StepNode step = view.getController().getWorkflowProcess().getStep( stepId );
    // An unknown id leaves the current selection unchanged.
    if( step != null ) {
      view.selectWorkflowResourceTree( step );
    }
  }

  public IStepAutomator getSelectedStep()
  {
    if( view.getCurrentDetailView() instanceof WorkflowStepView )
    {
      return ((WorkflowStepView)view.getCurrentDetailView()).getAutomator();
    }
    return null;
  }

  public IBranchAutomator getSelectedBranch()
  {
    if( view.getCurrentDetailView() instanceof  WorkflowBranchView )
    {
      return ((WorkflowBranchView)view.getCurrentDetailView()).getAutomator();
    }
    return null;
  }

  public void selectBranch( String stepId, String branchId )
  {
    StepNode step = view.getController().getWorkflowProcess().getStep( stepId );
    // If either id is not found, the selection stays as it was.
    if( step != null )
    {
      BranchNode branch = step.getBranch( branchId );
      if( branch != null ) {
        view.selectWorkflowResourceTree( branch );
      }
    }
  }

  public IListAutomator getContext()
  {
    // Selects and reads in one call, so the cast assumes that selecting the context shows a detail
    // view whose automator is a list automator.
    view.selectWorkflowResourceTree( view.getController().getWorkflowProcess().getContext() );
    return (IListAutomator)view.getCurrentDetailView().getAutomator();
  }

  public void selectStart()
  {
    view.selectWorkflowResourceTree( view.getController().getWorkflowProcess().getStart() );
  }

  public void selectFinish()
  {
    view.selectWorkflowResourceTree( view.getController().getWorkflowProcess().getFinish() );
  }

  public IDetailAutomator getStart()
  {
    if( view.getCurrentDetailView() instanceof WorkflowStartView )
    {
      return (IDetailAutomator)view.getCurrentDetailView().getAutomator();
    }
    return null;
  }

  public IDetailAutomator getFinish()
  {
    if( view.getCurrentDetailView() instanceof WorkflowFinishView )
    {
      return (IDetailAutomator)view.getCurrentDetailView().getAutomator();
    }
    return null;
  }

  public SourceInfoTree verify()
  {
    // One-element arrays serve as out-parameters for the counts; only the tree of findings is
    // returned.
    int[] numErrors = new int[1];
    int[] numWarnings = new int[1];

    return view.verify( false, false, numErrors, numWarnings );
  }
}
