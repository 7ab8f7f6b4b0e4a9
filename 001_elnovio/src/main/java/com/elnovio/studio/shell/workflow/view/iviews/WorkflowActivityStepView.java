/*
 * Main view for an activity step. It adds an activities tab to the tabs other step views build,
 * and it routes focused-script-editor lookups to that tab when it is the selected one. Each call
 * to `getAdditionalViews` builds a new activities view and keeps only the newest in a field, so
 * focus lookup only sees the tab built last.
 */
package com.elnovio.studio.shell.workflow.view.iviews;

import com.elnovio.pl.system.workflow.config.ActivityStepNode;
import com.elnovio.studio.api.editor.IScriptEditor;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.shell.workflow.view.resourcetrees.WorkflowActivityStepResourceTree;
import com.elnovio.studio.util.StudioUtilities;

import javax.swing.Icon;

public class WorkflowActivityStepView extends WorkflowStepMainView {
  private WorkflowActivitiesView activitiesView;

  public WorkflowActivityStepView(
    WorkflowProcessController controller,
    ActivityStepNode activityStep,
    WorkflowActivityStepResourceTree resourceTree
  ) {
    super(controller, activityStep, resourceTree);
  }

  public Icon getIcon(int iTypeFlags) {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/workflowicon_person.gif");
  }

  public AbstractWorkflowView[] getAdditionalViews() {
    // The cast needs the step and resource tree given to the constructor to be an
    // `ActivityStepNode` and a `WorkflowActivityStepResourceTree`.
    activitiesView = new WorkflowActivitiesView(getController(),
            (ActivityStepNode) getStep(), (WorkflowActivityStepResourceTree) getResourceTree());

    return new AbstractWorkflowView[]{
      createAssertsView(),
      createEventsView(),
      createNotificationsView(),
      activitiesView,
      createStepLocalizationView()
    };
  }

  /**
   * Check the Editor currently having the focus
   */
  protected IScriptEditor getFocusedScriptEditor() {
    // Matches the selected tab by its title, which must equal the activities view's count-bearing
    // display name. When no tabs have been built yet, or another tab is selected, the lookup falls
    // back to the parent class.
    String selectedTab = StudioFrame.instance().getStudio().getMainPanelWithWorkspace().getSelectedTabTitle();
    if (selectedTab != null && activitiesView != null && selectedTab.equals(activitiesView.getDisplayName()))
      return activitiesView.getFocusedScriptEditor();
    else
      return super.getFocusedScriptEditor();
  }
}
