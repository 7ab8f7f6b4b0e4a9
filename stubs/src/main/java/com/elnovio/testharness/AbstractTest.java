// Stand-in for the application platform's test base class (not the real platform).
package com.elnovio.testharness;

import junit.framework.TestCase;

public abstract class AbstractTest extends TestCase {
  /**
   * The thread tests run on.
   */
  public static class TestRunnerDaemonThread extends Thread {
    public TestRunnerDaemonThread(Runnable runnable) {
      super(runnable);
      setDaemon(true);
    }
  }

  protected AbstractTest() {
  }

  protected AbstractTest(String name) {
    super(name);
  }
}
