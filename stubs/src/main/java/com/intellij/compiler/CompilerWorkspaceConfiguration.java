// Stand-in for the IDE platform's compiler integration (not the real platform).
package com.intellij.compiler;

import com.intellij.openapi.project.Project;
import java.util.Map;
import java.util.WeakHashMap;

public class CompilerWorkspaceConfiguration {
  private static final Map<Project, CompilerWorkspaceConfiguration> ourInstances = new WeakHashMap<>();

  public boolean AUTO_SHOW_ERRORS_IN_EDITOR = true;
  public boolean MAKE_PROJECT_ON_SAVE = false;
  public boolean PARALLEL_COMPILATION = false;
  public int COMPILER_PROCESS_HEAP_SIZE = 700;
  public String COMPILER_PROCESS_ADDITIONAL_VM_OPTIONS = "";

  /**
   * Values stay in memory only; the platform saves them in the project's workspace.
   */
  public static synchronized CompilerWorkspaceConfiguration getInstance(Project project) {
    return ourInstances.computeIfAbsent(project, p -> new CompilerWorkspaceConfiguration());
  }
}
