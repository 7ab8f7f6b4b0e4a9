/*
 * Turns throwables into text: a caller message joined with a full stack trace, the messages of a
 * cause chain, or printed trace text, and tests whether text holds a trace.
 */
package com.elnovio.studio.util;

import com.google.common.base.Throwables;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class GosuExceptionUtil {

  private static final Pattern EXCEPTION_PATTERN = Pattern.compile("^.+Exception[^\\n]*+(\\s+at .++)+", Pattern.DOTALL);

  public static String getCombinedMessages(String message, Throwable e) {
    return combine(message, Throwables.getStackTraceAsString(e));
  }

  /**
   * Walks the cause chain recursively, one message per line, ending with an empty string once the
   * cause is null.
   */
  public static String getCombinedMessages(Throwable e) {
    if (e != null) {
      return e.getMessage() + '\n' + getCombinedMessages(e.getCause());
    }
    return "";
  }

  private static String combine(String message1, String message2) {
    if (message1 == null) {
      message1 = "";
    } else {
      message1 += "\n";
    }
    return message1 + message2;
  }

  /**
   * Finds a line containing Exception followed by at least one whitespace-led at line.
   */
  public static boolean containsStracktrace(String text) {
    return EXCEPTION_PATTERN.matcher(text).find();
  }

  @NotNull
  public static String getThrowableText(@NotNull Throwable aThrowable) {
    final StringWriter stringWriter = new StringWriter();
    final PrintWriter printWriter = new PrintWriter(stringWriter);
    aThrowable.printStackTrace(printWriter);
    return stringWriter.getBuffer().toString();
  }
}
