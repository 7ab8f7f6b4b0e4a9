/*
 * Base class for step views that come with companion views. For the same step it supplies, in
 * order, an asserts view, an events view, a notifications view and a localization view. Each
 * getAdditionalViews call builds new instances of all four. The resource tree passed to the
 * constructor is forwarded only to the localization view.
 */
package com.elnovio.studio.workflow.view.iviews;

import com.elnovio.studio.editor.StudioEditor;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.model.Step;
import com.elnovio.studio.workflow.view.resourcetrees.WorkflowStepResourceTree;

public abstract class WorkflowStepMainView extends WorkflowStepView {

  public WorkflowStepMainView(StudioEditor editor, WorkflowProcessController controller, Step step, WorkflowStepResourceTree resourceTree) {
    super(editor, controller, step);
    _resourceTree = resourceTree;
  }

  @Override
  public AbstractWorkflowView[] getAdditionalViews() {
    // A new array of new views is returned on every call, so repeated calls never share view
    // instances.
    return new AbstractWorkflowView[]{
        createAssertsView(),
        createEventsView(),
        createNotificationsView(),
        createStepLocalizationView()
    };
  }

  protected final WorkflowNotificationsView createNotificationsView() {
    // The notifications, asserts and events views get a null editor and share this view's
    // controller and step.
    WorkflowNotificationsView notificationsView = new WorkflowNotificationsView(null, getController(), getStep());
    return notificationsView;
  }

  protected final WorkflowAssertsView createAssertsView() {
    return new WorkflowAssertsView(null, getController(), getStep());
  }

  protected final WorkflowEventsView createEventsView() {
    return new WorkflowEventsView(null, getController(), getStep());
  }

  protected final WorkflowStepLocalizationView createStepLocalizationView() {
    // The localization view also receives this view's project and file along with the stored
    // resource tree.
    return new WorkflowStepLocalizationView(getController(), getStep(), _resourceTree, getProject(), getVirtualFile());
  }

  private WorkflowStepResourceTree _resourceTree;
}
