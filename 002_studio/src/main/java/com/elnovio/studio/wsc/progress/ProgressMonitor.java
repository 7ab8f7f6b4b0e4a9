package com.elnovio.studio.wsc.progress;

/**
 * In ProgressMonitorImpl, done() and cancel() exclude each other: whichever comes first wins, and
 * later worked(), done() and cancel() calls are ignored. begin() only takes effect while the total
 * is still NaN.
 */
public interface ProgressMonitor {

  /**
   * Notifies what total progress is, sends {@link ProgressListener#onBegin(ProgressMonitor)} event
   * <p>
   * Note: begin(), done(), cancel() can only be called once
   *
   * @param totalWork the total amount of work
   */
  void begin(float totalWork);

  /**
   * Report that an amount of work has been completed, sends {@link ProgressListener#progressUpdated(ProgressMonitor)} event
   *
   * @param work the amount of work
   */
  void worked(float work);

  /**
   * Total work has been completed, sends {@link ProgressListener#onDone(ProgressMonitor)} event
   */
  void done();

  /**
   * Returns true if work completed
   */
  boolean isDone();

  /**
   * If the process should be canceled, sends {@link ProgressListener#onCancel(ProgressMonitor)} event
   */
  void cancel();

  /**
   * Returns true if the operation was canceled
   */
  boolean isCanceled();

  /**
   * Returns the current progress
   */
  float getProgress();

  /**
   * Returns the total amount of work, or Float.NaN if it hadn't been set
   */
  float getTotal();

}
