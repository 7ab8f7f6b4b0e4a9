/*
 * Wraps another progress listener so that each of its four callbacks is queued onto the Swing
 * event dispatch thread rather than run on the caller's thread. Every method posts a lambda that
 * passes the same monitor on to the delegate. The caller returns at once, and the delegate runs
 * later, in the order the events were posted.
 */
package com.elnovio.studio.wsc.progress.ui;

import com.elnovio.studio.wsc.progress.ProgressListener;
import com.elnovio.studio.wsc.progress.ProgressMonitor;

import javax.swing.SwingUtilities;

/**
 * Decorates a {@link ProgressListener} with another implementation that dispatches all events on the AWT thread using {@link
 * SwingUtilities#invokeLater(Runnable)}.
 */
public class InvokeLaterProgressListenerWrapper implements ProgressListener {
    private final ProgressListener delegate;

    public InvokeLaterProgressListenerWrapper(ProgressListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onBegin(ProgressMonitor progressMonitor) {
        // Nothing the delegate throws can reach the caller, because the delegate's work happens
        // after this method has returned.
        SwingUtilities.invokeLater(() -> {
            delegate.onBegin(progressMonitor);
        });
    }

    @Override
    public void onDone(ProgressMonitor progressMonitor) {
        SwingUtilities.invokeLater(() -> {
            delegate.onDone(progressMonitor);
        });
    }

    @Override
    public void onCancel(ProgressMonitor progressMonitor) {
        SwingUtilities.invokeLater(() -> {
            delegate.onCancel(progressMonitor);
        });
    }

    @Override
    public void progressUpdated(ProgressMonitor progressMonitor) {
        SwingUtilities.invokeLater(() -> {
            delegate.progressUpdated(progressMonitor);
        });
    }

}
