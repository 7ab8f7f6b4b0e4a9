// Stand-in for the IDE platform's NotificationGroup (not the real platform).
package com.intellij.notification;

public class NotificationGroup {
}
