// Stand-in for the IDE platform's platform paths (not the real platform).
package com.intellij.openapi.application;

import java.io.File;

public class PathManager {
  public static String getHomePath() {
    return System.getProperty("idea.home.path", new File(".").getAbsolutePath());
  }

  public static String getTempPath() {
    return getSystemPath() + File.separator + "tmp";
  }

  public static String getPluginTempPath() {
    return getSystemPath() + File.separator + "plugins-tmp";
  }

  /** The folder of the settings kept between runs. */
  public static String getConfigPath() {
    return System.getProperty("idea.config.path", System.getProperty("user.home") + File.separator + ".studio" + File.separator + "config");
  }

  public static String getOptionsPath() {
    return getConfigPath() + File.separator + "options";
  }

  /** The folder of caches and temporary files; the start creates its temporary folder. */
  public static String getSystemPath() {
    return System.getProperty("idea.system.path", System.getProperty("user.home") + File.separator + ".studio" + File.separator + "system");
  }
}
