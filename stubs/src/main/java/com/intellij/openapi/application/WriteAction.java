// Stand-in for the IDE platform's write action (not the real platform).
package com.intellij.openapi.application;

import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.ThrowableComputable;

public abstract class WriteAction<T> extends BaseActionRunnable<T> {
  public RunResult<T> execute() {
    return ApplicationManager.getApplication().runWriteAction((Computable<RunResult<T>>) this::runHere);
  }

  public RunResult<T> executeSilently() {
    return execute();
  }

  public static <T, E extends Throwable> T compute(ThrowableComputable<T, E> action) throws E {
    return ApplicationManager.getApplication().runWriteAction(action);
  }
}
