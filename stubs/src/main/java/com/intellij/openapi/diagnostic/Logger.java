// Stand-in for the IDE platform's logger (not the real platform).
package com.intellij.openapi.diagnostic;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.util.text.StringUtil;

import java.awt.GraphicsEnvironment;
import java.util.logging.Level;

public class Logger {
  private final java.util.logging.Logger myLogger;

  protected Logger(String category) {
    myLogger = java.util.logging.Logger.getLogger(category);
  }

  /**
   * Each call makes a new wrapper over java.util.logging instead of asking the platform's logger
   * factory.
   */
  public static Logger getInstance(String category) {
    return new Logger(category);
  }

  public static Logger getInstance(Class<?> cl) {
    return new Logger("#" + cl.getName());
  }

  public boolean isDebugEnabled() {
    return myLogger.isLoggable(Level.FINE);
  }

  public void debug(String message) {
    myLogger.fine(message);
  }

  public void debug(String message, Throwable t) {
    myLogger.log(Level.FINE, message, t);
  }

  public void info(String message) {
    myLogger.info(message);
  }

  public void info(Throwable t) {
    myLogger.log(Level.INFO, t.getMessage(), t);
  }

  public void info(String message, Throwable t) {
    myLogger.log(Level.INFO, message, t);
  }

  public void warn(String message) {
    myLogger.warning(message);
  }

  public void warn(Throwable t) {
    myLogger.log(Level.WARNING, t.getMessage(), t);
  }

  public void warn(String message, Throwable t) {
    myLogger.log(Level.WARNING, message, t);
  }

  public void error(String message) {
    myLogger.severe(message);
    report(message);
  }

  public void error(Throwable t) {
    myLogger.log(Level.SEVERE, t.getMessage(), t);
    report(String.valueOf(t));
  }

  public void error(String message, Throwable t) {
    myLogger.log(Level.SEVERE, message, t);
    report(message + ": " + t);
  }

  public void error(String message, String... details) {
    String text = message + (details.length == 0 ? "" : " " + String.join("\n", details));
    myLogger.severe(text);
    report(text);
  }

  /** Shows the error as the IDE's error report does, at the lower right of its window, while it runs on a display. */
  private static void report(String text) {
    if (GraphicsEnvironment.isHeadless()) return;
    // Unlike the platform, which gathers errors into its own error reports, this stub only raises
    // a plain error notification when a display is present; headless runs just log.
    Notifications.Bus.notify(new Notification("IDE Fatal Errors", "IDE error occurred", StringUtil.escapeXmlEntities(text), NotificationType.ERROR));
  }

  public boolean assertTrue(boolean value, String message) {
    if (!value) error(message);
    return value;
  }

  public boolean assertTrue(boolean value) {
    return assertTrue(value, "Assertion failed");
  }
}
