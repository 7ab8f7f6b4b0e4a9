// Stand-in for the IDE platform's run/execution framework (not the real platform).
package com.intellij.execution.impl;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.project.Project;
import java.util.Map;
import java.util.WeakHashMap;

public class ExecutionManagerImpl {
  private static final Map<Project, ExecutionManagerImpl> ourInstances = new WeakHashMap<>();

  public static synchronized ExecutionManagerImpl getInstance(Project project) {
    return ourInstances.computeIfAbsent(project, p -> new ExecutionManagerImpl());
  }

  public ProcessHandler[] getRunningProcesses() {
    return new ProcessHandler[0];
  }
}
