// Stand-in for the IDE platform's compiler manager (no compiler runs here: requests end as aborted) (not the real platform).
package com.intellij.openapi.compiler;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class CompilerManager {
  private static final Map<Project, CompilerManager> ourInstances = new WeakHashMap<>();
  private final List<CompileTask> myBeforeTasks = new ArrayList<>();
  private final List<CompileTask> myAfterTasks = new ArrayList<>();

  public static synchronized CompilerManager getInstance(Project project) {
    return ourInstances.computeIfAbsent(project, p -> new CompilerManager());
  }

  public void addBeforeTask(CompileTask task) {
    myBeforeTasks.add(task);
  }

  public void addAfterTask(CompileTask task) {
    myAfterTasks.add(task);
  }

  public List<CompileTask> getBeforeTasks() {
    return new ArrayList<>(myBeforeTasks);
  }

  public boolean isExcludedFromCompilation(VirtualFile file) {
    return false;
  }

  public void compile(VirtualFile[] files, CompileStatusNotification callback) {
    if (callback != null) callback.finished(true, 0, 0, null);
  }

  public void compile(Module module, CompileStatusNotification callback) {
    if (callback != null) callback.finished(true, 0, 0, null);
  }

  public void make(CompileStatusNotification callback) {
    if (callback != null) callback.finished(true, 0, 0, null);
  }
}
