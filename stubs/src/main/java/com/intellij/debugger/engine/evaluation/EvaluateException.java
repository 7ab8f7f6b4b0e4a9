// Stand-in for the IDE platform's debugger (not the real platform).
package com.intellij.debugger.engine.evaluation;

import com.sun.jdi.ObjectReference;

public class EvaluateException extends Exception {
  private ObjectReference myTargetException;

  public EvaluateException(String message) {
    super(message);
  }

  /**
   * Unlike the platform class, this stub never takes the target VM exception from a wrapped cause.
   */
  public EvaluateException(String msg, Throwable th) {
    super(msg, th);
  }

  public ObjectReference getExceptionFromTargetVM() {
    return myTargetException;
  }

  public void setTargetException(ObjectReference targetException) {
    myTargetException = targetException;
  }
}
