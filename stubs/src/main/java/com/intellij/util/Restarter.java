// Stand-in for the IDE platform's restarts (not the real platform).
package com.intellij.util;

import java.io.IOException;

public class Restarter {
  public static boolean isSupported() { return false; }
  public static void scheduleRestart(boolean elevate, String... beforeRestart) throws IOException { }
}
