// Stand-in for the IDE platform's post-startup activities of a project (not the real platform).
package com.intellij.openapi.startup;

import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class StartupManager {
  private static final Map<Project, StartupManager> ourInstances = new WeakHashMap<>();
  private final List<Runnable> myActivities = new ArrayList<>();
  private boolean myStarted;

  public static synchronized StartupManager getInstance(Project project) {
    return ourInstances.computeIfAbsent(project, p -> new StartupManager());
  }

  public synchronized void registerPostStartupActivity(Runnable runnable) {
    if (myStarted) runnable.run(); else myActivities.add(runnable);
  }

  public void registerStartupActivity(Runnable runnable) {
    registerPostStartupActivity(runnable);
  }

  /** Runs the registered activities once the project is open. */
  public synchronized void runPostStartupActivities() {
    myStarted = true;
    for (Runnable r : myActivities) r.run();
    myActivities.clear();
  }
}
