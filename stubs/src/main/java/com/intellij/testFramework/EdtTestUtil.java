// Stand-in for the IDE platform's test framework (not the real platform).
package com.intellij.testFramework;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

public final class EdtTestUtil {
  private EdtTestUtil() {
  }

  public interface ThrowableRunnable<T extends Throwable> {
    void run() throws T;
  }

  /** Runs on the event queue and waits; whatever the runnable throws is rethrown as is. */
  public static void runInEdtAndWait(ThrowableRunnable<?> runnable) {
    Throwable[] failure = new Throwable[1];
    if (EventQueue.isDispatchThread()) {
      try {
        runnable.run();
      }
      catch (Throwable t) {
        EdtTestUtil.<RuntimeException>rethrow(t);
      }
      return;
    }
    try {
      EventQueue.invokeAndWait(() -> {
        try {
          runnable.run();
        }
        catch (Throwable t) {
          failure[0] = t;
        }
      });
    }
    catch (InterruptedException | InvocationTargetException e) {
      throw new RuntimeException(e);
    }
    if (failure[0] != null) {
      EdtTestUtil.<RuntimeException>rethrow(failure[0]);
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> void rethrow(Throwable t) throws T {
    throw (T) t;
  }
}
