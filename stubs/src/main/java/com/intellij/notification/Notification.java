// Stand-in for the IDE platform's notification (not the real platform).
package com.intellij.notification;

import java.util.concurrent.atomic.AtomicBoolean;

public class Notification {
  private final String myGroupId;
  private final String myTitle;
  private final String myContent;
  private final NotificationType myType;
  private final NotificationListener myListener;
  private final AtomicBoolean myExpired = new AtomicBoolean();

  public Notification(String groupId, String title, String content, NotificationType type) {
    this(groupId, title, content, type, null);
  }

  public Notification(String groupId, String title, String content, NotificationType type, NotificationListener listener) {
    myGroupId = groupId;
    myTitle = title;
    myContent = content;
    myType = type;
    myListener = listener;
  }

  public String getGroupId() {
    return myGroupId;
  }

  public String getTitle() {
    return myTitle;
  }

  public String getContent() {
    return myContent;
  }

  public NotificationType getType() {
    return myType;
  }

  public NotificationListener getListener() {
    return myListener;
  }

  public boolean isExpired() {
    return myExpired.get();
  }

  public void expire() {
    myExpired.set(true);
    NotificationsManager.getNotificationsManager().remove(this);
  }

  /**
   * Does nothing in this stub, while the platform's notification hides its shown balloon here; a
   * balloon in this stub closes only through expire.
   */
  public void hideBalloon() {
  }

  public void notify(com.intellij.openapi.project.Project project) {
    Notifications.Bus.notify(this, project);
  }
}
