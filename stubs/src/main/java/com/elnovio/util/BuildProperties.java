// Stand-in for the application platform's build properties (not the real platform).
package com.elnovio.util;

public class BuildProperties {
  public static String getDevHome() {
    return System.getProperty("dev.home");
  }
}
