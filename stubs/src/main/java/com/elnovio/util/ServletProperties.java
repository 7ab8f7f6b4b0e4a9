// Stand-in for the application platform's servlet properties (not the real platform).
package com.elnovio.util;

public class ServletProperties {
  private static boolean _runningInAppServer;

  public static void setRunningInAppServer() {
    _runningInAppServer = true;
  }

}
