package com.elnovio.studio.wsc.progress.ui;

import com.elnovio.studio.wsc.progress.StatusLogger;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Implementation of {@link StatusLogger} that writes the message to a {@link JTextArea} but only
 * on the AWT thread.
 */
public class UIStatusLogger implements StatusLogger {
    private final JTextArea out;

    public UIStatusLogger(JTextArea out) {
        this.out = out;
    }

    @Override
    public void note(String message) {
        // The text and its newline go in one queued task, so lines sent from different threads
        // never interleave mid-line.
        SwingUtilities.invokeLater(() -> {
            out.append(message);
            out.append("\n");
        });
    }
}
