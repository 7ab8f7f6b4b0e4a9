// Stand-in for the IDE platform's runnable action with result (not the real platform).
package com.intellij.openapi.application;

public abstract class BaseActionRunnable<T> {
  protected abstract void run(Result<T> result) throws Throwable;

  public abstract RunResult<T> execute();

  protected RunResult<T> runHere() {
    RunResult<T> result = new RunResult<>();
    try {
      run(result);
    }
    catch (Throwable t) {
      result.setThrowable(t);
    }
    return result;
  }
}
