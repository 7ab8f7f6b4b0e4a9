/*
 * Root folder node for the workflow process that the controller holds. Its children are built
 * fresh on each rebuild: a context node, a start node, one node for each step in process order
 * chosen by the step's class, and a finish node. The label and the resource are read through the
 * controller on every call, and the node opens a WorkflowProcessView.
 */
package com.elnovio.studio.workflow.view.resourcetrees;

import com.elnovio.studio.view.IView;
import com.elnovio.studio.workflow.WorkflowIcons;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.model.Step;
import com.elnovio.studio.workflow.model.WorkflowResource;
import com.elnovio.studio.workflow.model.xml.ActivityStep;
import com.elnovio.studio.workflow.model.xml.AutoStep;
import com.elnovio.studio.workflow.model.xml.ManualStep;
import com.elnovio.studio.workflow.model.xml.MessageStep;
import com.elnovio.studio.workflow.model.xml.Outcome;
import com.elnovio.studio.workflow.model.xml.Workflow;
import com.elnovio.studio.workflow.view.iviews.WorkflowProcessView;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import org.apache.commons.lang.ClassUtils;

public class WorkflowProcessRootResourceTree extends AbstractWorkflowResourceTree {
  private WorkflowProcessController _controller;

  public WorkflowProcessRootResourceTree( WorkflowProcessController controller ) {
    _controller = controller;
  }

  @Override
  public String getDisplayName() {
    return _controller.getWorkflowProcess().getResourceId();
  }

  public String getPathName() {
    return getDisplayName();
  }

  @Override
  public Icon getIcon( int iTypeFlags ) {
    return WorkflowIcons.WORKFLOW;
  }

  @Override
  protected AbstractWorkflowResourceTree[] buildChildTrees() {
    final Workflow process = _controller.getWorkflowProcess();

    List<AbstractWorkflowResourceTree> children = new ArrayList<>();
    children.add(new WorkflowContextResourceTree(_controller));
    children.add(new WorkflowStartResourceTree(_controller));
    // The first matching check picks the node class; steps [ManualStep, Outcome] give the children
    // Context, Start, Manual, Outcome and Finish, five in all.
    for( Step step : process.getSteps()) {
      if( step instanceof Outcome) {
        Outcome outcome = (Outcome) step;
        children.add(new WorkflowOutcomeResourceTree(_controller, outcome));
      }
      else if( step instanceof ActivityStep) {
        ActivityStep activityStep = (ActivityStep) step;
        children.add(new WorkflowActivityStepResourceTree(_controller, activityStep));
      }
      else if( step instanceof MessageStep) {
        MessageStep messageStep = (MessageStep) step;
        children.add(new WorkflowMessageStepResourceTree(_controller, messageStep));
      }
      else if( step instanceof AutoStep) {
        AutoStep autoStep = (AutoStep) step;
        children.add(new WorkflowAutoStepResourceTree(_controller, autoStep));
      }
      else if( step instanceof ManualStep) {
        ManualStep manualStep = (ManualStep) step;
        children.add(new WorkflowManualStepResourceTree(_controller, manualStep));
      }
      else {
        // An unlisted step class aborts the whole build; the base getChildren catches the
        // exception, marks the children unknown and shows none until a later call succeeds, unless
        // ExceptionHandling rethrows it.
        throw new RuntimeException("Unknown workflow step class " + ClassUtils.getShortClassName(step.getClass()));
      }
    }
    // Finish always comes last, after every step node.
    children.add(new WorkflowFinishResourceTree(_controller));
    return children.toArray( new AbstractWorkflowResourceTree[children.size()] );
  }

  @Override
  public boolean isFolder()
  {
    // Reports the root as a folder, unlike the outcome nodes below it.
    return true;
  }

  @Override
  public boolean canCreateView()
  {
    return true;
  }

  @Override
  public IView createView( Object uid ) {
    return new WorkflowProcessView(_controller.getStudioEditor(), _controller);
  }

  @Override
  public WorkflowResource getWorkflowResource() {
    return _controller.getWorkflowProcess();
  }
}
