// Stand-in for the application platform's version information (not the real platform).
package com.elnovio.pl.system.server;

public class Version {
  public static String getAppName() {
    return "";
  }

  public static String getAppVersion() {
    return "";
  }

  public static String getPlatformVersion() {
    return "";
  }
}
