// Stand-in for the IDE platform's NotificationDisplayType (not the real platform).
package com.intellij.notification;

public enum NotificationDisplayType {
}
