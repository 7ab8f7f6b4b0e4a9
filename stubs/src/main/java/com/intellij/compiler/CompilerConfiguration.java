// Stand-in for the IDE platform's compiler integration (not the real platform).
package com.intellij.compiler;

import com.intellij.openapi.project.Project;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class CompilerConfiguration {
  private static final Map<Project, CompilerConfiguration> ourInstances = new WeakHashMap<>();

  public static synchronized CompilerConfiguration getInstance(Project project) {
    return ourInstances.computeIfAbsent(project, p -> new CompilerConfigurationImpl(p));
  }

  public abstract boolean isResourceFile(String name);

  public abstract void addResourceFilePattern(String namePattern);
}
