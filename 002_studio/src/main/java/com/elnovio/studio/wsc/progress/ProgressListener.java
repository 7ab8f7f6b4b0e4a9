/*
 * Events a progress monitor sends on begin, each update, completion and cancellation, passing
 * itself along.
 */
package com.elnovio.studio.wsc.progress;

public interface ProgressListener {

  void onBegin(ProgressMonitor progressMonitor);

  void onDone(ProgressMonitor progressMonitor);

  void onCancel(ProgressMonitor progressMonitor);

  void progressUpdated(ProgressMonitor progressMonitor);
}
