// Stand-in for the IDE platform's indexing-mode service (never indexing here) (not the real platform).
package com.intellij.openapi.project;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Computable;

public class DumbService {
  private final Project myProject;

  protected DumbService(Project project) {
    myProject = project;
  }

  public static DumbService getInstance(Project project) {
    return DumbServiceImpl.getInstance(project);
  }

  public static boolean isDumb(Project project) {
    return getInstance(project).isDumb();
  }

  /**
   * Never in indexing mode here, so smart-mode waits run at once; the platform can be dumb while
   * indexing.
   */
  public boolean isDumb() {
    return false;
  }

  public Project getProject() {
    return myProject;
  }

  public void runWhenSmart(Runnable runnable) {
    runnable.run();
  }

  public <T> T runReadActionInSmartMode(Computable<T> action) {
    return ApplicationManager.getApplication().runReadAction(action);
  }

  public void runReadActionInSmartMode(Runnable action) {
    ApplicationManager.getApplication().runReadAction(action);
  }

  public void showDumbModeNotification(String message) {
  }
}
