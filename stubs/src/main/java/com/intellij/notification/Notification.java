// Stand-in for the IDE platform's Notification (not the real platform).
package com.intellij.notification;

public class Notification {
}
