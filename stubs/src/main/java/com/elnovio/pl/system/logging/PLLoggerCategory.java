// Stand-in for the application platform's logging (not the real platform).
package com.elnovio.pl.system.logging;

import com.elnovio.logging.LoggerCategory;

public class PLLoggerCategory extends LoggerCategory {
  public static final PLLoggerCategory API = new PLLoggerCategory("API");
  public static final PLLoggerCategory STUDIO = new PLLoggerCategory("Studio");
  public static final PLLoggerCategory SERVER = new PLLoggerCategory("Server");
  public static final PLLoggerCategory CONFIG = new PLLoggerCategory("Config");
  public static final PLLoggerCategory TEST = new PLLoggerCategory("Test");

  public PLLoggerCategory(String name) {
    super(name);
  }
}
