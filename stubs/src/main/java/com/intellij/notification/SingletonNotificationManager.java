// Stand-in for the IDE platform's one-at-a-time notifications (not the real platform).
package com.intellij.notification;

import com.intellij.openapi.project.Project;

public class SingletonNotificationManager {
  private final NotificationGroup myGroup;
  private final NotificationType myType;
  private final NotificationListener myListener;
  private Notification myNotification;

  public SingletonNotificationManager(NotificationGroup group, NotificationType type, NotificationListener listener) {
    myGroup = group;
    myType = type;
    myListener = listener;
  }

  public boolean notify(String title, String content) {
    return notify(title, content, null);
  }

  public synchronized boolean notify(String title, String content, Project project) {
    if (myNotification != null && !myNotification.isExpired()) return false;
    myNotification = myGroup.createNotification(title, content, myType, myListener);
    Notifications.Bus.notify(myNotification, project);
    return true;
  }

  public synchronized void clear() {
    if (myNotification != null) myNotification.expire();
    myNotification = null;
  }
}
