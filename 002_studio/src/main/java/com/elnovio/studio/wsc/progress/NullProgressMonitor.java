/*
 * Monitor that ignores every call: it never reports done or canceled, and progress and total stay
 * zero rather than NaN.
 */
package com.elnovio.studio.wsc.progress;

public class NullProgressMonitor implements ProgressMonitor {

  public void begin(float totalWork) {
  }

  public void worked(float work) {
  }

  public void done() {
  }

  public void cancel() {
  }

  public boolean isDone() {
    return false;
  }

  public boolean isCanceled() {
    return false;
  }

  public float getProgress() {
    return 0;
  }

  public float getTotal() {
    return 0;
  }

}
