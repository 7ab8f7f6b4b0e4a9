// Stand-in for the IDE platform's indexing-mode service (not the real platform).
package com.intellij.openapi.project;

import java.util.Map;
import java.util.WeakHashMap;

public class DumbServiceImpl extends DumbService {
  private static final Map<Project, DumbServiceImpl> ourInstances = new WeakHashMap<>();

  private DumbServiceImpl(Project project) {
    super(project);
  }

  public static synchronized DumbServiceImpl getInstance(Project project) {
    return ourInstances.computeIfAbsent(project, DumbServiceImpl::new);
  }
}
