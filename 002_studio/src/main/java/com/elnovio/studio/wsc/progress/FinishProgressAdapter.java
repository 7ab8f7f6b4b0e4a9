/*
 * Funnels both end events, done and cancel, into one onFinish hook; subclasses override onFinish
 * because the two end callbacks are final.
 */
package com.elnovio.studio.wsc.progress;

public class FinishProgressAdapter extends ProgressAdapter {

  protected void onFinish(ProgressMonitor progressMonitor) {
  }

  @Override
  public final void onDone(ProgressMonitor progressMonitor) {
    onFinish(progressMonitor);
  }

  @Override
  public final void onCancel(ProgressMonitor progressMonitor) {
    onFinish(progressMonitor);
  }
}
