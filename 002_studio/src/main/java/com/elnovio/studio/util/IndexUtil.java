package com.elnovio.studio.util;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;

/**
 * Access to the project's indexes, which can be read only outside of dumb mode.
 */
public class IndexUtil {
  /**
   * Runs the action under a read lock once indexing is done, and returns its result.
   */
  public static <T> T runReadActionInSmartMode(Project project, Computable<T> action) {
    if (ApplicationManager.getApplication().isReadAccessAllowed() && !DumbService.isDumb(project)) {
      return action.compute();
    }
    return DumbService.getInstance(project).runReadActionInSmartMode(action);
  }
}
