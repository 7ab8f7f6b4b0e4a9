// Stand-in for the application platform's server start-up state (not the real platform).
package com.elnovio.pl.system.server;

public class InitTab {
  private static boolean _runningTests;

  public static boolean isRunningTests() {
    return _runningTests;
  }

}
