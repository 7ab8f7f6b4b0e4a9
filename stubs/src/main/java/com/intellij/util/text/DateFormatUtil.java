// Stand-in for the IDE platform's date formats (not the real platform).
package com.intellij.util.text;

import java.util.*;

public class DateFormatUtil {
  /**
   * Uses the JVM's locale SHORT formats, where the platform follows the IDE's own date and time
   * settings.
   */
  public static String formatTime(long time) { return java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(new Date(time)); }
  public static String formatTime(Date time) { return formatTime(time.getTime()); }
  public static String formatDateTime(long time) { return java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT, java.text.DateFormat.SHORT).format(new Date(time)); }
  public static String formatDateTime(Date time) { return formatDateTime(time.getTime()); }
  public static String formatDate(long time) { return java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT).format(new Date(time)); }
  public static String formatDate(Date time) { return formatDate(time.getTime()); }
}
