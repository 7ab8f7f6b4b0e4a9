// Stand-in for the IDE platform's restarts (not the real platform).
package com.intellij.util;

import java.io.IOException;

public class Restarter {
  public static boolean isSupported() { return true; }

  /** Starts the command, with this program's console, when this program exits. */
  public static void scheduleRestart(boolean elevate, String... beforeRestart) throws IOException {
    Runtime.getRuntime().addShutdownHook(new Thread(() -> {
      try {
        new ProcessBuilder(beforeRestart).inheritIO().start();
      }
      catch (IOException e) {
        System.err.println("Cannot start " + String.join(" ", beforeRestart) + ": " + e);
      }
    }, "Restarter"));
  }
}
