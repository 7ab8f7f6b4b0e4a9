// Stand-in for the IDE platform's notification kind (not the real platform).
package com.intellij.notification;

public enum NotificationType {
  INFORMATION, WARNING, ERROR
}
