/*
 * Concrete activities view for an ActivityStep. It provides the note text and a one-row minimum,
 * creates activities through the step's addActivity, and lists the step's activities, whose count
 * also appears in the display name.
 */
package com.elnovio.studio.workflow.view.iviews;

import com.elnovio.studio.editor.StudioEditor;
import com.elnovio.studio.workflow.WorkflowBundle;
import com.elnovio.studio.workflow.WorkflowIcons;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.model.ActivityBase;
import com.elnovio.studio.workflow.model.xml.ActivityStep;

import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

public class WorkflowActivitiesView extends AbstractWorkflowActivitiesView {
  public WorkflowActivitiesView(StudioEditor editor, WorkflowProcessController controller, ActivityStep step) {
    super(editor, controller, step);
  }

  @Override
  public String getDisplayName() {
    // The count comes from getList(), so an invalid step is shown with 0.
    return WorkflowBundle.message("WorkflowActivitiesView.Activities__", Integer.toString(getList().size()));
  }

  public Icon getIcon(int iTypeFlags) {
    return WorkflowIcons.WORKFLOW_ACTIVITIES;
  }

  protected String getMainPanelReadOnlyText() {
    return WorkflowBundle.message("WorkflowActivitiesView._Activities_are_created_imm");
  }

  @Override
  protected ActivityBase newActivity() {
    // The cast relies on the step passed to the constructor, which is typed as ActivityStep.
    return ((ActivityStep) getStep()).addActivity();
  }

  @Override
  public String[] getColumns() {
    return new String[] {
      WorkflowBundle.message("WorkflowActivitiesView.Activity")
    };
  }

  public List getList() {
    ActivityStep activityStep = (ActivityStep) getStep();
    // An invalid step yields the shared empty list, so the list and its count never read
    // activities from that step.
    return activityStep.isValid() ? activityStep.getActivities() : Collections.EMPTY_LIST;
  }

  public int getMinRows() {
    return 1;
  }

}
