// Stand-in for the IDE platform's progress indicator that records its state (not the real platform).
package com.intellij.openapi.progress.util;

import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;

public class ProgressIndicatorBase implements ProgressIndicator {
  private volatile boolean myRunning;
  private volatile boolean myCanceled;
  private volatile String myText;
  private volatile String myText2;
  private volatile double myFraction;
  private volatile boolean myIndeterminate = true;

  public void start() {
    // Starting an indicator that is already running is not checked here; the platform rejects it.
    myRunning = true;
    myCanceled = false;
  }

  public void stop() {
    myRunning = false;
  }

  public boolean isRunning() {
    return myRunning;
  }

  public void cancel() {
    myCanceled = true;
  }

  public boolean isCanceled() {
    return myCanceled;
  }

  public void setText(String text) {
    myText = text;
  }

  public String getText() {
    return myText;
  }

  public void setText2(String text) {
    myText2 = text;
  }

  public String getText2() {
    return myText2;
  }

  public double getFraction() {
    return myFraction;
  }

  public void setFraction(double fraction) {
    myFraction = fraction;
  }

  public boolean isIndeterminate() {
    return myIndeterminate;
  }

  public void setIndeterminate(boolean indeterminate) {
    myIndeterminate = indeterminate;
  }

  public void checkCanceled() {
    if (myCanceled) throw new ProcessCanceledException();
  }
}
