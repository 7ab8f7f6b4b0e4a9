// Stand-in for the IDE platform's Notifications (not the real platform).
package com.intellij.notification;

public interface Notifications {
}
