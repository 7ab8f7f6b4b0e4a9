// Stand-in for the IDE platform's event-processing check (not the real platform).
package com.intellij.openapi.project;

public class NoAccessDuringPsiEvents {
  public static boolean isInsideEventProcessing() {
    return false;
  }
}
