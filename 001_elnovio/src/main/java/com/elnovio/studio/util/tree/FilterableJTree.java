/*
 * Swing tree with a filter text field: each change to the field's text is sent, optionally
 * debounced, to the subclass's filterTree on the Swing event thread, after which the tree reloads
 * from the root and expands everything if the filter is not empty. The document listener reads the
 * whole text on insert, remove and attribute changes alike and hands it to resetTimer; the clear
 * button just empties the field, taking the same path.
 */
package com.elnovio.studio.util.tree;

import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.XPToolBarButton;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.tree.DefaultTreeModel;

public abstract class FilterableJTree extends JTree {
    private Timer _timer;
    private final JTextField _filterField;
    private final JButton _clearFilterButton;
    /**
     * Debounce delay in milliseconds; zero or below runs the filter synchronously inside the
     * document event.
     */
    private final int _waitTime;

    protected FilterableJTree() {
        this(0);
    }

    protected FilterableJTree(int waitTime) {
        this(waitTime, null);
    }

    protected FilterableJTree(int waitTime, FilterableTreeNode root) {
        this(waitTime, root, false);
    }

    protected FilterableJTree(int waitTime, FilterableTreeNode root, boolean asksAllowsChildren) {
        super(root, asksAllowsChildren);

        _waitTime = waitTime;
        _timer = new Timer(true);

        _filterField = new JTextField();

        _clearFilterButton = new XPToolBarButton(StudioUtilities.loadIcon("com/elnovio/studio/resources/images/delete_small.png"));
        _clearFilterButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                resetFilter();
            }
        });

        _filterField.getDocument().addDocumentListener(new FilterDocumentListener());
    }

    public JTextField getFilterField() {
        return _filterField;
    }

    public JButton getClearFilterButton() {
        return _clearFilterButton;
    }

    public void resetFilter() {
        _filterField.setText("");
    }

    protected abstract void filterTree(String filter);

    private class FilterDocumentListener implements DocumentListener {
        public void insertUpdate(DocumentEvent e) {
            try {
                String filter = e.getDocument().getText(0, e.getDocument().getLength());
                resetTimer(filter);
            } catch (BadLocationException e1) {
                // nothing
            }
        }

        public void removeUpdate(DocumentEvent e) {
            try {
                String filter = e.getDocument().getText(0, e.getDocument().getLength());
                resetTimer(filter);
            } catch (BadLocationException e1) {
                // nothing
            }
        }

        public void changedUpdate(DocumentEvent e) {
            try {
                String filter = e.getDocument().getText(0, e.getDocument().getLength());
                resetTimer(filter);
            } catch (BadLocationException e1) {
                // nothing
            }
        }

        private void resetTimer(final String filter) {
            TimerTask timerTask = new TimerTask() {
                public void run() {
                    try {
                        Runnable runnable = new Runnable() {
                            public void run() {
                                filterTree(filter);
                                postFilterTree(filter);
                            }
                        };
                        // Without a wait this runs on the thread that fired the document event,
                        // usually the event thread, where invokeAndWait would throw, so the work
                        // is run directly there.
                        if (EventQueue.isDispatchThread()) {
                            runnable.run();
                        }
                        else {
                            SwingUtilities.invokeAndWait(runnable);
                        }
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException(e);
                    }
                }
            };
            // Cancelling drops the whole previous timer and any task still waiting on it, so with
            // a 300 ms wait, typing a, b, c within 300 ms filters only once, with "abc". A
            // cancelled Timer accepts no new tasks, hence the fresh daemon instance.
            if (_waitTime > 0) {
                _timer.cancel();
                _timer = new Timer(true);
                _timer.schedule(timerTask, _waitTime);
            }
            else {
                timerTask.run();
            }
        }
        
    }

    private void postFilterTree(String filter) {
        ((DefaultTreeModel) getModel()).nodeStructureChanged((FilterableTreeNode) getModel().getRoot());
        if (!filter.equals("")) {
            // getRowCount is reread each pass, so rows revealed by expanding row i are reached
            // later in the same loop and the whole filtered tree ends up expanded.
            for (int i=0; i<getRowCount(); i++) {
                expandRow(i);
            }
        }
    }

}
