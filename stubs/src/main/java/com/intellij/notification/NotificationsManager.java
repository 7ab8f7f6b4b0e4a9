// Stand-in for the IDE platform's notifications shown (not the real platform).
package com.intellij.notification;

import com.intellij.openapi.project.Project;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NotificationsManager {
  private static final NotificationsManager ourInstance = new NotificationsManager();
  private final Map<Notification, Project> myNotifications = new LinkedHashMap<>();

  public static NotificationsManager getNotificationsManager() {
    return ourInstance;
  }

  synchronized void add(Notification notification, Project project) {
    myNotifications.put(notification, project);
  }

  synchronized void remove(Notification notification) {
    myNotifications.remove(notification);
  }

  @SuppressWarnings("unchecked")
  public synchronized <T extends Notification> T[] getNotificationsOfType(Class<T> type, Project project) {
    List<T> result = new ArrayList<>();
    for (Map.Entry<Notification, Project> e : myNotifications.entrySet()) {
      if (type.isInstance(e.getKey()) && (project == null || e.getValue() == null || project.equals(e.getValue()))) result.add(type.cast(e.getKey()));
    }
    return result.toArray((T[]) Array.newInstance(type, 0));
  }

  public void expire(Notification notification) {
    notification.expire();
  }
}
