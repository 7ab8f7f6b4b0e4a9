/*
 * Base for step views that come with companion tabs for asserts, events, notifications and
 * localization. All of these share the step and the step's resource tree. The factory methods are
 * final, so subclasses choose which tabs to return but not how they are built. The view remembers
 * the last notifications view it created, so focus lookup can defer to it while that tab is
 * selected.
 */
package com.elnovio.studio.shell.workflow.view.iviews;

import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.studio.api.editor.IScriptEditor;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.shell.workflow.view.resourcetrees.WorkflowStepResourceTree;

public abstract class WorkflowStepMainView extends WorkflowStepView
{
  private WorkflowStepResourceTree _resourceTree;

  /**
   * Null until createNotificationsView runs; it holds only the most recently created instance.
   */
  private WorkflowNotificationsView  notificationsView;


  public WorkflowStepMainView(WorkflowProcessController controller, StepNode step, WorkflowStepResourceTree resourceTree)
  {
    super(controller, step);
    _resourceTree = resourceTree;
  }


  /**
   * The array order is the order of the companion tabs.
   */
  public AbstractWorkflowView[] getAdditionalViews()
  {
    return new AbstractWorkflowView[]{createAssertsView(), createEventsView(),
        createNotificationsView(), createStepLocalizationView()};
  }

  protected final WorkflowStepLocalizationView createStepLocalizationView()
  {
    return new WorkflowStepLocalizationView(getController(), getStep(), _resourceTree);
  }

  protected final WorkflowEventsView createEventsView()
  {
    return new WorkflowEventsView(getController(), getStep(), _resourceTree);
  }

  protected final WorkflowAssertsView createAssertsView()
  {
    return new WorkflowAssertsView(getController(), getStep(), _resourceTree);
  }

  protected final WorkflowNotificationsView createNotificationsView()
  {
    // Each call replaces the remembered view, so getFocusedScriptEditor consults only the newest
    // one.
    notificationsView = new WorkflowNotificationsView(getController(), getStep(), _resourceTree);
    return notificationsView;
  }

  @Override
  public WorkflowStepResourceTree getResourceTree()
  {
    return _resourceTree;
  }

  @Override
  protected IScriptEditor getFocusedScriptEditor()
  {
    // Reads the workspace's selected tab title so it can be compared with the notifications view's
    // display name.
    String selectedTab = StudioFrame.instance().getStudio().getMainPanelWithWorkspace().getSelectedTabTitle();

    // When the notifications tab is showing, its editor is the focused one
    if (selectedTab != null &&
        notificationsView != null &&
        selectedTab.equals(notificationsView.getDisplayName()))
    {
      return notificationsView.getFocusedScriptEditor();
    }
    else
    {
      // Otherwise the enter or exit script editor of the step form is checked.
      return super.getFocusedScriptEditor();
    }
  }

}
