// Stand-in for the IDE platform's platform paths (not the real platform).
package com.intellij.openapi.application;

import java.io.File;

public class PathManager {
  public static String getHomePath() {
    return System.getProperty("idea.home.path", new File(".").getAbsolutePath());
  }

  public static String getTempPath() {
    return System.getProperty("idea.system.path", System.getProperty("java.io.tmpdir")) + File.separator + "tmp";
  }

  public static String getPluginTempPath() {
    return System.getProperty("idea.system.path", System.getProperty("java.io.tmpdir")) + File.separator + "plugins-tmp";
  }

  public static String getSystemPath() {
    return System.getProperty("idea.system.path", System.getProperty("java.io.tmpdir"));
  }
}
