// Stand-in for the application platform's test debug service (not the real platform).
package com.elnovio.pl.system.service;

public class GUnitDebugServiceImpl {
  private static final Object LOCK = new Object();
  private static boolean _debugStarted;

  public static Object getLock() {
    return LOCK;
  }

  /** Tells a test run that waits in waitOnDebugToStart that the studio has started to debug it. */
  public static void debugStarted() {
    synchronized (LOCK) {
      _debugStarted = true;
      LOCK.notifyAll();
    }
  }

  /** Waits until the studio has started to debug the test run. */
  public static void waitOnDebugToStart() {
    synchronized (LOCK) {
      while (!_debugStarted) {
        try {
          LOCK.wait();
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
          return;
        }
      }
    }
  }
}
