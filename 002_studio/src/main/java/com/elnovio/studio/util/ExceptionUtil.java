/*
 * Static helpers for throwables: testing for and finding a type in the cause chain, reaching the
 * root cause, turning exceptions into text with Guava's Throwables, and rethrowing without a
 * checked-exception declaration.
 */
package com.elnovio.studio.util;

import com.google.common.base.Throwables;
import com.intellij.openapi.progress.ProcessCanceledException;

import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

public class ExceptionUtil {
  /**
   * With DOTALL the leading part may span lines, so "java.lang.IllegalStateException: boom\n\tat
   * a.B.c(B.java:1)" is found, while text with no whitespace-led "at " after the Exception line is
   * not.
   */
  private final static Pattern EXCEPTION_PATTERN = Pattern.compile("^.+Exception[^\\n]*+(\\s+at .++)+", Pattern.DOTALL);

  public static boolean isWrappedCanceled(@Nullable Throwable cause) {
    for (; cause != null; cause = cause.getCause()) {
      if (cause instanceof ProcessCanceledException) {
        return true;
      }
    }
    return false;
  }

  /**
   * A null message yields the stack trace alone; otherwise the message and a newline come first.
   */
  public static String getCombinedMessages(String message, Throwable e) {
    return combine(message, Throwables.getStackTraceAsString(e));
  }

  public static String getCombinedMessages(Throwable e) {
    if (e != null) {
      // Recurses down the causes and ends with an empty string, so an outer "a" with cause "b"
      // gives "a\nb\n"; a null message shows as "null".
      return e.getMessage() + "\n" + getCombinedMessages(e.getCause());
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

  public static boolean containsStracktrace(String text) {
    return EXCEPTION_PATTERN.matcher(text).find();
  }

  public static String getStackTrace(Throwable t) {
    return Throwables.getStackTraceAsString(t);
  }

  public static RuntimeException convertToRuntimeException(Exception e) {
    // An IOException comes back wrapped as the cause of a new RuntimeException, while an
    // IllegalStateException is returned as is.
    return e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
  }

  /**
   * Throws t as it is, checked or not.
   */
  public static void throwUnchecked(Throwable t) {
    // T is inferred as RuntimeException, so no throws clause is needed; the cast is erased at
    // runtime, so t is thrown with its real type, and a null t becomes a NullPointerException.
    ExceptionUtil.<RuntimeException>sneakyThrow(t);
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> void sneakyThrow(Throwable t) throws T {
    throw (T) t;
  }

  /**
   * The first throwable in the cause chain of t (t included) that is an instance of type, or null.
   */
  public static <T extends Throwable> T findExceptionOfTypeInCausalityChain(Class<T> type, Throwable t) {
    for (; t != null; t = t.getCause()) {
      if (type.isInstance(t)) {
        return type.cast(t);
      }
    }
    return null;
  }

  public static <T extends Throwable> T findExceptionTypeOrCause(Class<T> type, Throwable t) {
    return findExceptionOfTypeInCausalityChain(type, t);
  }

  /**
   * The root cause: the last throwable of the cause chain.
   */
  public static Throwable findExceptionCause(Throwable t) {
    // Stops at a null cause or a cause that is the throwable itself; a throwable with no cause
    // comes back unchanged, and null returns null.
    while (t != null && t.getCause() != null && t.getCause() != t) {
      t = t.getCause();
    }
    return t;
  }

  public static Throwable unwrapException(Throwable t) {
    return findExceptionCause(t);
  }
}
