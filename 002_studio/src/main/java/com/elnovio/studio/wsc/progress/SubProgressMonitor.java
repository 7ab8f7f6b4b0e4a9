package com.elnovio.studio.wsc.progress;

/**
 * Sub-monitor reports the progress of a sub-process to a master monitor (concept of the gain)
 * <p/>
 * {@link #worked(float)} and {@link #done()} report scaled progress to the master monitor
 * <p/>
 * Delegates cancellation method {@link #cancel()} and cancel flag {@link #isCanceled()} to the master
 * <p/>
 * This class also works as progress holder for the sub-progress of the monitor
 * <p/>
 * <p/>
 * Example:
 * Let's suppose master total work is 100 and we have sub-processes with their own progress.
 * Sub-processes progress is represented using sub-monitors which report master's progress.
 * <p/>
 * Each sub-monitor stands for some portion of the master's total work
 * - let's call this value "gain". We can have sub-monitors with gain 10% of master total or 30% total.
 * When sub-monitor is used, it reports to the master "local" progress information
 * but since this information is related to a small part of the whole work - the progress values should be
 * scaled to the local part of the master's progress.
 * <p/>
 * E.g. We have master with total work 100 - we have sub-progress with gain 10.
 * With local sub-progress information (e.g. begin(50), worked(10), worked(25), done())
 * we need to calculate scale coefficient such that local "gain" = 10. The calc is pretty straight-forward:
 * a) we know that local progress total=50 and the master's "expected total work" is 10 (gain)
 * b) thus scale = gain/subWorkTotal.
 * c) and to report scaled progress gain = worked * scale
 */
public class SubProgressMonitor implements ProgressMonitor {
  /**
   * begin() is never forwarded here; the master's total is set by its owner.
   */
  private ProgressMonitor masterMonitor;

  private float gain;
  private float scale = 1;
  private float progress;
  private float totalWork = Float.NaN;
  private boolean finished;

  /**
   * Gain is in master work units, e.g. 10 out of a master total of 100.
   */
  public SubProgressMonitor(ProgressMonitor monitor, int gain) {
    this.masterMonitor = monitor;
    this.gain = gain;
  }

  public void begin(float totalWork) {
    if (!Float.isNaN(this.totalWork))
      return; //deny begin() call after initial state

    this.totalWork = totalWork;

    // Example: gain 10, total 50 gives scale 0.2. A zero total gives scale 0, so worked() reports
    // nothing and done() reports the whole gain.
    scale = this.totalWork == 0 ? 0 : gain / this.totalWork;
  }

  public void done() {
    // isCanceled() reads the master, so canceling the master also stops this monitor.
    if (finished || isCanceled()) return;

    // report to the master whatever part of the gain has not been reported yet
    float remaining = gain - (Float.isNaN(totalWork) ? progress : Math.min(progress, totalWork)) * scale;
    // Example: gain 10, total 50, progress 35 gives remaining 10 - 35 * 0.2 = 3; min() keeps
    // overshoot from making it negative.
    progress = totalWork;
    masterMonitor.worked(remaining);
    finished = true;
  }

  public boolean isCanceled() {
    return masterMonitor.isCanceled();
  }

  public void worked(float work) {

    if (finished || isCanceled()) return;

    progress += work;
    // Each call forwards scale * work, e.g. worked(25) at scale 0.2 adds 5 to the master.
    masterMonitor.worked(scale * work);
  }

  public float getProgress() {
    return progress;
  }

  public float getTotal() {
    return totalWork;
  }

  public boolean isDone() {
    return finished;
  }

  /**
   * No local cancel flag; cancel state lives only in the master, and isDone() stays false.
   */
  public void cancel() {
    masterMonitor.cancel();
  }
}
