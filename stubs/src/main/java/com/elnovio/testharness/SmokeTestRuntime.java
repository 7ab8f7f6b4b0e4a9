// Stand-in for the application platform's smoke test settings (not the real platform).
package com.elnovio.testharness;

public class SmokeTestRuntime {
  private static boolean _browserMode;
  private static boolean _minimizeWindow;
  private static boolean _newBrowserPerMethod;

  public static void init(boolean browserMode, boolean minimizeWindow, boolean newBrowserPerMethod) {
    _browserMode = browserMode;
    _minimizeWindow = minimizeWindow;
    _newBrowserPerMethod = newBrowserPerMethod;
  }

  public static boolean isBrowserMode() {
    return _browserMode;
  }

  public static void setBrowserMode(boolean browserMode) {
    _browserMode = browserMode;
  }
}
