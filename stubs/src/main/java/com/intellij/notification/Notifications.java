// Stand-in for the IDE platform's notification delivery (not the real platform).
package com.intellij.notification;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.util.messages.Topic;

public interface Notifications {
  Topic<Notifications> TOPIC = new Topic<>("Notifications", Notifications.class);

  void notify(Notification notification);

  class Bus {
    public static void notify(Notification notification) {
      notify(notification, null);
    }

    /** Logs the notification, keeps it until it expires and tells the subscribers of the topic. */
    public static void notify(Notification notification, Project project) {
      NotificationsManager.getNotificationsManager().add(notification, project);
      System.err.println("[" + notification.getType() + "] " + notification.getTitle() + ": " + notification.getContent());
      ApplicationManager.getApplication().getMessageBus().syncPublisher(TOPIC).notify(notification);
    }
  }
}
