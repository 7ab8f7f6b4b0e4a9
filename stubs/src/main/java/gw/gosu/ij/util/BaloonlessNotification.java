// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.util;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;

/** A notification that goes to the event log only. */
public class BaloonlessNotification extends Notification {
  public BaloonlessNotification(String groupId, String title, String content, NotificationType type) {
    super(groupId, title, content, type);
  }
}
