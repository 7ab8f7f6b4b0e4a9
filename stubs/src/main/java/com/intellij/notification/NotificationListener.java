// Stand-in for the IDE platform's NotificationListener (not the real platform).
package com.intellij.notification;

public interface NotificationListener {
}
