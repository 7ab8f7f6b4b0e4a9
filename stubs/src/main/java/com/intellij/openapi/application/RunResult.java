// Stand-in for the IDE platform's action result with its failure (not the real platform).
package com.intellij.openapi.application;

public class RunResult<T> extends Result<T> {
  private Throwable myThrowable;

  public RunResult() {
  }

  public T getResultObject() {
    return myResult;
  }

  public boolean hasException() {
    return myThrowable != null;
  }

  public Throwable getThrowable() {
    return myThrowable;
  }

  public void setThrowable(Throwable throwable) {
    myThrowable = throwable;
  }

  public RunResult<T> throwException() throws RuntimeException, Error {
    if (myThrowable instanceof RuntimeException) throw (RuntimeException) myThrowable;
    if (myThrowable instanceof Error) throw (Error) myThrowable;
    if (myThrowable != null) throw new RuntimeException(myThrowable);
    return this;
  }
}
