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

  public static <T extends Throwable> void runInEdtAndWait(ThrowableRunnable<T> runnable) throws T {
    if (EventQueue.isDispatchThread()) {
      runnable.run();
      return;
    }
    Throwable[] failure = new Throwable[1];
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
      @SuppressWarnings("unchecked") T t = (T)failure[0];
      throw t;
    }
  }
}
