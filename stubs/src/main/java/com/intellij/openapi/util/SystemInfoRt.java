// Stand-in for the IDE platform's operating system facts (not the real platform).
package com.intellij.openapi.util;

public class SystemInfoRt {
  public static final boolean isWindows = System.getProperty("os.name", "").startsWith("Windows");
  public static final boolean isMac = System.getProperty("os.name", "").startsWith("Mac");
}
