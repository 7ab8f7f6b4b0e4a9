// Stand-in for the IDE platform's notification group (not the real platform).
package com.intellij.notification;

public class NotificationGroup {
  private final String myDisplayId;
  private final NotificationDisplayType myDisplayType;
  private final boolean myLogByDefault;

  /**
   * Unlike the platform's class, this registers no group by id, and the logging flag is never
   * read.
   */
  public NotificationGroup(String displayId, NotificationDisplayType defaultDisplayType, boolean logByDefault) {
    myDisplayId = displayId;
    myDisplayType = defaultDisplayType;
    myLogByDefault = logByDefault;
  }

  public NotificationDisplayType getDisplayType() {
    return myDisplayType;
  }

  public Notification createNotification(String content, NotificationType type) {
    return new Notification(myDisplayId, "", content, type);
  }

  public Notification createNotification(String title, String content, NotificationType type, NotificationListener listener) {
    return new Notification(myDisplayId, title, content, type, listener);
  }
}
