package com.elnovio.studio.wsc.progress;

import com.intellij.util.SmartList;

import java.util.List;

/**
 * Listeners run synchronously on the calling thread. Volatile fields publish state to readers, but
 * worked() reads then writes, so report progress from one thread at a time.
 */
public class ProgressMonitorImpl implements ProgressMonitor {

  /**
   * NaN means not begun. Calling begin(NaN) leaves it NaN, so a later begin() still takes effect.
   */
  private volatile float totalWork = Float.NaN;
  private volatile float worked;
  private volatile boolean finished;
  private volatile boolean canceled;
  /**
   * SmartList keeps the usual zero- or one-listener case cheap.
   */
  private final List<ProgressListener> listeners = new SmartList();

  /**
   * begin() - sets the total amount of work and notifies listeners, only the first call has effect
   */
  public void begin(float totalWork) {
    if (!Float.isNaN(this.totalWork))
      return; //deny begin() call after initial state

    this.totalWork = totalWork;
    fireBegin();
  }

  /**
   * worked() - reports that a certain amount of work has been done
   *
   * @param work amount of work just completed
   */
  public void worked(float work) {
    // begin() is not required first; work is still summed and events still fire.
    if (finished || canceled) return; //deny after final state
    this.worked += work;
    fireProgress();
  }

  /**
   * done() - Reports that the total amount of work has been completed
   */
  public void done() {
    if (finished || canceled) return; //deny after final state
    // Progress is set to the total even if worked() overshot or fell short; it stays NaN without
    // begin().
    this.worked = totalWork;
    finished = true;
    // progressUpdated fires before onDone, so listeners see the final progress first.
    fireProgress();
    fireDone();
  }

  /**
   * @return True if the operation was finished
   */
  public boolean isDone() {
    return finished;
  }

  /**
   * cancel() - call this method if the operation should be canceled
   */
  public void cancel() {
    if (finished || canceled) return; //deny after final state
    // Cancel leaves worked unchanged and sends no progress event.
    canceled = true;
    fireCancel();
  }

  /**
   * @return True if the operation was canceled
   */
  public boolean isCanceled() {
    return canceled;
  }

  /**
   * @return current progress of the operation
   */
  public float getProgress() {
    return worked;
  }

  /**
   * @return total work of the operation, returns {@link Float#NaN} if it hadn't been set yet
   */
  public float getTotal() {
    return totalWork;
  }

  private void fireBegin() {
    //fire listeners
    for (ProgressListener l : listeners) {
      l.onBegin(this);
    }
  }

  /**
   * fireDone() - fires done on all listeners
   */
  private void fireDone() {
    //fire listeners
    for (ProgressListener l : listeners) {
      l.onDone(this);
    }
  }

  /**
   * fireCancel() - fires cancel on all listeners
   */
  private void fireCancel() {
    //fire listeners
    for (ProgressListener l : listeners) {
      l.onCancel(this);
    }
  }

  /**
   * fireProgress() - fires progress on all listeners
   */
  private void fireProgress() {
    //fire listeners
    for (ProgressListener l : listeners) {
      l.progressUpdated(this);
    }
  }

  /**
   * addListener() - adds ProgressListener to the list of listeners
   */
  public void addListener(ProgressListener listener) {
    listeners.add(listener);
  }

  /**
   * removeListener() - removes ProgressListener from the list of listeners
   */
  public void removeListener(ProgressListener listener) {
    listeners.remove(listener);
  }


}
