// Stand-in for the application platform's test environment (not the real platform).
package com.elnovio.testharness;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlatformServerTestEnvironmentHandler {
  private static final List<ITestEnvironmentListener> LISTENERS = new CopyOnWriteArrayList<ITestEnvironmentListener>();

  public static void addListener(ITestEnvironmentListener listener) {
    LISTENERS.add(listener);
  }

  public static void removeListener(ITestEnvironmentListener listener) {
    LISTENERS.remove(listener);
  }
}
