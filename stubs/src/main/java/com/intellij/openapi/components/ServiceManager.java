// Stand-in for the IDE platform's services of the application and projects (not the real platform).
package com.intellij.openapi.components;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.components.impl.ComponentHolder;
import com.intellij.openapi.project.Project;

public class ServiceManager {
  public static <T> T getService(Class<T> serviceClass) {
    return ((ApplicationImpl) ApplicationManager.getApplication()).getService(serviceClass);
  }

  public static <T> T getService(Project project, Class<T> serviceClass) {
    return project instanceof ComponentHolder ? ((ComponentHolder) project).getService(serviceClass) : null;
  }
}
