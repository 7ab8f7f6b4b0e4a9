// Stand-in for the IDE platform's NotificationType (not the real platform).
package com.intellij.notification;

public enum NotificationType {
}
