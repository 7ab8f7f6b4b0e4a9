// Stand-in for the IDE platform's run/execution framework (not the real platform).
package com.intellij.execution;

public interface KillableProcess {
  boolean canKillProcess();

  void killProcess();
}
