package com.elnovio.studio.wsc.progress.ui;

import com.elnovio.studio.wsc.progress.ProgressAdapter;
import com.elnovio.studio.wsc.progress.ProgressMonitor;

import javax.swing.JComponent;

/**
 * Simple implementation of ProgressListener that enables a component when the operation finishes.
 */
public class EnableOnDoneListener extends ProgressAdapter {
    private final JComponent component;

    public EnableOnDoneListener(JComponent component) {
        this.component = component;
    }

    /**
     * This touches Swing directly, so events must arrive on the AWT thread. When they come from
     * another thread, wrap this listener in InvokeLaterProgressListenerWrapper.
     */
    @Override
    public void onDone(ProgressMonitor progressMonitor) {
        component.setEnabled(true);
    }
}
