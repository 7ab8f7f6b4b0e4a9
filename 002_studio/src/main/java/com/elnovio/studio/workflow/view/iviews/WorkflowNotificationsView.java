/*
 * Lists a step's notifications as a one-column activity table, reusing the shared behavior of the
 * activities view base class. New rows are created by the step itself, and the title shows how
 * many notifications there are. When the step is no longer valid the list reads as empty, so the
 * title count and the table both show zero.
 */
package com.elnovio.studio.workflow.view.iviews;

import com.elnovio.studio.editor.StudioEditor;
import com.elnovio.studio.workflow.WorkflowBundle;
import com.elnovio.studio.workflow.WorkflowIcons;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.model.ActivityBase;
import com.elnovio.studio.workflow.model.Step;

import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

public class WorkflowNotificationsView extends AbstractWorkflowActivitiesView {

  public WorkflowNotificationsView(StudioEditor editor, WorkflowProcessController controller, Step step) {
    super(editor, controller, step);
  }

  public String getDisplayName() {
    // The count comes from getList, so the title reads 0 once the step is invalid.
    return WorkflowBundle.message("WorkflowNotificationsView.Notifications__", Integer.toString(getList().size()));
  }

  public Icon getIcon(int iTypeFlags) {
    return WorkflowIcons.WORKFLOW_NOTIFICATIONS;
  }

  @Override
  protected String getMainPanelReadOnlyText() {
    return WorkflowBundle.message("WorkflowNotificationsView._Notifications_are_creat");
  }

  protected ActivityBase newActivity() {
    // Creation is delegated to the step, so the new notification is added to the step's model
    // first and then returned to the table.
    return getStep().addNotification();
  }

  public String[] getColumns() {
    return new String[]{WorkflowBundle.message("WorkflowNotificationsView.Notification")};
  }

  @Override
  public List getList() {
    Step step = getStep();
    // An invalid step yields the shared immutable empty list rather than touching its
    // notifications.
    return step.isValid() ? step.getNotifications() : Collections.EMPTY_LIST;
  }

  @Override
  public int getMinRows() {
    // Zero sets no lower bound on the row count, which suits a step that has no notifications.
    return 0;
  }
}
