// Stand-in for the IDE platform's NotificationsManager (not the real platform).
package com.intellij.notification;

public class NotificationsManager {
}
