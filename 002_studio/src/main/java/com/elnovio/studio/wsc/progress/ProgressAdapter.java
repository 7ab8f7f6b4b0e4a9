/*
 * Subclasses override only the callbacks they need; every event they leave alone is silently
 * ignored.
 */
package com.elnovio.studio.wsc.progress;

/**
 * no-operation ProgressListener
 */
public class ProgressAdapter implements ProgressListener {

  public void onBegin(ProgressMonitor progressMonitor) {
  }

  public void onDone(ProgressMonitor progressMonitor) {
  }

  public void onCancel(ProgressMonitor progressMonitor) {
  }

  public void progressUpdated(ProgressMonitor progressMonitor) {
  }

}
