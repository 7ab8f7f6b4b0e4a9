/*
 * Main view for an activity step. Its extra subviews cover asserts, events, notifications,
 * activities and localization.
 */
package com.elnovio.studio.workflow.view.iviews;

import com.elnovio.studio.workflow.WorkflowIcons;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.model.xml.ActivityStep;
import com.elnovio.studio.workflow.view.resourcetrees.WorkflowActivityStepResourceTree;

import javax.swing.Icon;

public class WorkflowActivityStepView extends WorkflowStepMainView {

  public WorkflowActivityStepView(WorkflowProcessController controller, ActivityStep activityStep, WorkflowActivityStepResourceTree resourceTree) {
    super(controller.getStudioEditor(), controller, activityStep, resourceTree);
  }

  @Override
  public Icon getIcon(int iTypeFlags) {
    return WorkflowIcons.WORKFLOWICON_PERSON;
  }

  public AbstractWorkflowView[] getAdditionalViews() {
    // The activities view is built directly from the editor field and this step; the other four
    // come from inherited factory methods.
    AbstractWorkflowView activitiesView = new WorkflowActivitiesView(editor, getController(), (ActivityStep) getStep());
    AbstractWorkflowView assertsView = createAssertsView();
    AbstractWorkflowView eventsView = createEventsView();
    AbstractWorkflowView notificationsView = createNotificationsView();
    AbstractWorkflowView localizationView = createStepLocalizationView();

    // The array order is the order offered in the view chooser, so activities come fourth even
    // though that view is created first.
    return new AbstractWorkflowView[] {
      assertsView,
      eventsView,
      notificationsView,
      activitiesView,
      localizationView
    };
  }
}
