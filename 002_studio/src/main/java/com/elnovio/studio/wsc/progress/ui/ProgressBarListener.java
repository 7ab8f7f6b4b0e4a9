/*
 * Drives a Swing progress bar as a percentage from 0 to 100. onBegin resets the range and value,
 * each update sets the rounded share of progress over total, and onDone fills the bar.
 */
package com.elnovio.studio.wsc.progress.ui;

import com.elnovio.studio.wsc.progress.ProgressAdapter;
import com.elnovio.studio.wsc.progress.ProgressMonitor;

import javax.swing.JProgressBar;

/**
 * Implementation of ProgressListener that updates a JProgressBar to represent progress on the monitored operation.
 */
public class ProgressBarListener extends ProgressAdapter {
    private final JProgressBar progressBar;

    public ProgressBarListener(JProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onBegin(ProgressMonitor progressMonitor) {
        progressBar.setMinimum(0);
        progressBar.setMaximum(100);
        progressBar.setValue(0);
    }

    @Override
    public void onDone(ProgressMonitor progressMonitor) {
        progressBar.setValue(100);
    }

    @Override
    public void progressUpdated(ProgressMonitor progressMonitor) {
        // The result of Math.round can be assigned to an int only if the product is a float, so
        // the float overload is used and the percentage is rounded to the nearest whole number.
        int value = Math.round(progressMonitor.getProgress() / progressMonitor.getTotal() * 100.0F);
        progressBar.setValue(value);
    }
}
