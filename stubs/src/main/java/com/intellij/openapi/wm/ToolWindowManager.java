// Stand-in for the IDE platform's tool windows of a project (none are docked here) (not the real platform).
package com.intellij.openapi.wm;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.impl.ToolWindowImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class ToolWindowManager {
  private static final Map<Project, ToolWindowManager> ourInstances = new WeakHashMap<>();
  private final Map<String, ToolWindow> myWindows = new HashMap<>();

  public static synchronized ToolWindowManager getInstance(Project project) {
    return ourInstances.computeIfAbsent(project, p -> new ToolWindowManager());
  }

  public ToolWindow getToolWindow(String id) {
    return myWindows.get(id);
  }

  public void registerToolWindow(String id, ToolWindow toolWindow) {
    myWindows.put(id, toolWindow);
  }

  public ToolWindow registerToolWindow(String id, boolean canCloseContent, ToolWindowAnchor anchor, Disposable parentDisposable,
                                       boolean canWorkInDumbMode) {
    ToolWindow toolWindow = new ToolWindowImpl(id, anchor);
    // An existing id is replaced, where the platform throws; parentDisposable and both flags are
    // ignored.
    myWindows.put(id, toolWindow);
    return toolWindow;
  }

}
