/*
 * Slows progress reporting down: each progress update blocks the calling thread for sleepTime
 * milliseconds.
 */
package com.elnovio.studio.wsc.progress;

public class DebugProgressListener extends ProgressAdapter {

  private final int sleepTime;

  public DebugProgressListener(int sleepTime) {

    this.sleepTime = sleepTime;
  }

  public void progressUpdated(ProgressMonitor progressMonitor) {
    try {
      Thread.sleep(sleepTime);
    } catch (InterruptedException e) {
      // Restores the interrupt status that sleep cleared, so callers can still see it.
      Thread.currentThread().interrupt();
      e.printStackTrace();
    }
  }
}
