// Stand-in for the IDE platform's SingletonNotificationManager (not the real platform).
package com.intellij.notification;

public class SingletonNotificationManager {
}
