// Stand-in for the IDE platform's read action (not the real platform).
package com.intellij.openapi.application;

import com.intellij.openapi.util.ThrowableComputable;

public abstract class ReadAction<T> extends BaseActionRunnable<T> {
  public RunResult<T> execute() {
    return ApplicationManager.getApplication().runReadAction((com.intellij.openapi.util.Computable<RunResult<T>>) this::runHere);
  }

  public static <T, E extends Throwable> T compute(ThrowableComputable<T, E> action) throws E {
    return ApplicationManager.getApplication().runReadAction(action);
  }
}
