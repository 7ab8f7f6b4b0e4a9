// Stand-in for the IDE platform's notification display kind (not the real platform).
package com.intellij.notification;

public enum NotificationDisplayType {
  NONE, BALLOON, STICKY_BALLOON, TOOL_WINDOW
}
