// Stand-in for the IDE platform's operating system facts (not the real platform).
package com.intellij.openapi.util;

public class SystemInfo {
  public static final String OS_NAME = System.getProperty("os.name", "");
  public static final boolean isWindows = OS_NAME.startsWith("Windows");
  public static final boolean isMac = OS_NAME.startsWith("Mac");
  public static final boolean isLinux = OS_NAME.startsWith("Linux");
  public static final boolean isMacSystemMenu = isMac && "true".equals(System.getProperty("apple.laf.useScreenMenuBar"));
}
