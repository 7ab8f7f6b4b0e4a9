// Stand-in for the IDE platform's run/execution framework (not the real platform).
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolderBase;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class ProcessHandler extends UserDataHolderBase {
  private final List<ProcessListener> myListeners = new CopyOnWriteArrayList<>();
  private final CountDownLatch myWaitFor = new CountDownLatch(1);
  private volatile boolean myStarted;
  private volatile boolean myTerminating;
  private volatile boolean myTerminated;
  private volatile Integer myExitCode;

  protected abstract void destroyProcessImpl();

  protected abstract void detachProcessImpl();

  public abstract boolean detachIsDefault();

  public abstract OutputStream getProcessInput();

  /**
   * The platform calls destroyProcessImpl only while the process still runs, after telling
   * listeners it will terminate; this stub calls it on every call, even after termination, and
   * tells no listener.
   */
  public void destroyProcess() {
    myTerminating = true;
    destroyProcessImpl();
  }

  public boolean waitFor() {
    try {
      myWaitFor.await();
      return true;
    }
    catch (InterruptedException e) {
      return false;
    }
  }

  public boolean waitFor(long timeoutInMilliseconds) {
    try {
      return myWaitFor.await(timeoutInMilliseconds, TimeUnit.MILLISECONDS);
    }
    catch (InterruptedException e) {
      return false;
    }
  }

  public void notifyTextAvailable(String text, Key outputType) {
    ProcessEvent event = new ProcessEvent(this, text);
    for (ProcessListener listener : myListeners) {
      listener.onTextAvailable(event, outputType);
    }
  }

  /** Records the end of the process with its exit code and tells the listeners. */
  protected void notifyProcessTerminated(int exitCode) {
    myExitCode = exitCode;
    myTerminated = true;
    myWaitFor.countDown();
    for (ProcessListener listener : myListeners) {
      listener.processTerminated(new ProcessEvent(this, null, exitCode));
    }
  }

  public void addProcessListener(ProcessListener listener) {
    myListeners.add(listener);
  }

  public boolean isProcessTerminated() {
    return myTerminated;
  }

  public Integer getExitCode() {
    return myExitCode;
  }
}
