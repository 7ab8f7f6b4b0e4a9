/*
 * Concrete activities view for an activity step. Its list is the step's `ACTIVITYS` children, new
 * rows become `ActivityNode`s, and its display name carries the current activity count. That count
 * is why the base class fires `displayLabelChanged` after each add or remove. It also holds the
 * step's resource tree for callers.
 */
package com.elnovio.studio.shell.workflow.view.iviews;

import com.elnovio.pl.system.workflow.config.ActivityBaseNode;
import com.elnovio.pl.system.workflow.config.ActivityNode;
import com.elnovio.pl.system.workflow.config.ActivityStepNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.shell.workflow.view.resourcetrees.WorkflowActivityStepResourceTree;
import com.elnovio.studio.util.StudioUtilities;

import java.util.List;

import javax.swing.Icon;

public class WorkflowActivitiesView extends AbstractWorkflowActivitiesView {
  private WorkflowActivityStepResourceTree _resourceTree;

  public WorkflowActivitiesView(
    WorkflowProcessController controller,
    ActivityStepNode step,
    WorkflowActivityStepResourceTree resourceTree
  ) {
    super(controller, step);
    _resourceTree = resourceTree;
  }

  public String getDisplayName() {
    // The count is read from `getList()` on each call, so three activities resolve the key with
    // "3", and the tab title changes as rows are added or removed.
    return StudioDisplayKeys.instance().resolve("WorkflowActivitiesView.Activities__", Integer.toString(getList().size()));
  }

  public Icon getIcon(int iTypeFlags) {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/workflow_activities.gif");
  }

  protected String getMainPanelReadOnlyText() {
    return StudioDisplayKeys.instance().resolve("WorkflowActivitiesView._Activities_are_created_imm");
  }

  protected ActivityBaseNode newActivity() {
    return new ActivityNode();
  }

  public String[] getColumns() {
    return new String[]{
      StudioDisplayKeys.instance().resolve("WorkflowActivitiesView.Activity")
    };
  }

  public List getList() {
    return getStep().getChildList(ActivityStepNode.ACTIVITYS);
  }

  public WorkflowActivityStepResourceTree getResourceTree() {
    return _resourceTree;
  }

  /**
   * Requests a minimum of one row in the list panel.
   */
  public int getMinRows() {
    return 1;
  }
}
