// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.util;

public class BaloonlessNotification {
  public BaloonlessNotification(String p0, String p1, String p2, com.intellij.notification.NotificationType p3) {}

}
