package com.elnovio.studio.init;

import com.elnovio.studio.actions.GenerateProjectAction;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationListener;
import com.intellij.openapi.project.Project;

import javax.swing.event.HyperlinkEvent;

import org.jetbrains.annotations.NotNull;

/**
 * Handles the link in a notification about a project that needs regenerating: clicking it closes
 * the notification and generates the project again.
 */
public class GenerateProjectNotificationListener implements NotificationListener {
  private final Project _project;

  public GenerateProjectNotificationListener(Project project) {
    _project = project;
  }

  @Override
  public void hyperlinkUpdate(@NotNull Notification notification, @NotNull HyperlinkEvent event) {
    if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
      notification.expire();
      GenerateProjectAction.generate(_project);
    }
  }
}
