/*
 * Applies test progress events to the Swing test tree of a run tab. It also repaints that tree on
 * a fixed timer, which starts in the constructor and stops when the run finishes or the harness
 * fails. Each modelChanged event is handed to the event dispatch thread. There it updates the
 * parent class's status in the tree model, updates the tab's output and repaints.
 */
package com.elnovio.studio.junit;

import com.elnovio.studio.junit.ui.ITestModelListener;
import com.elnovio.studio.junit.ui.TestClassResult;
import com.elnovio.studio.junit.ui.TestMethodResult;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.tree.DefaultTreeModel;

public class TestResultsHandler implements ITestModelListener {
    /**
     * Milliseconds between timer repaints, giving about 13 repaints per second while tests run.
     */
    public static final int DELAY = 75;
    private RunTestTab _testRoot;
    private Timer _repaintTimer;

    public TestResultsHandler(RunTestTab testTab) {
        _testRoot = testTab;
        runRepaintTimer();
    }

    private void runRepaintTimer() {
        // A Swing Timer fires on the event dispatch thread, so the repaint needs no extra
        // hand-off.
        _repaintTimer = new Timer(DELAY, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _testRoot.getTestTree().repaint();
            }
        });
        _repaintTimer.start();
    }

    public void modelChanged(TestMethodResult changedResult) {
        final TestMethodResult changedResult1 = changedResult;
        Runnable runnable = new Runnable() {
            public void run() {
                _modelChanged(changedResult1);
            }
        };
        // Events can arrive from a non-Swing thread, so all tree and output changes are queued
        // onto the event dispatch thread.
        EventQueue.invokeLater(runnable);
    }

    private void _modelChanged(TestMethodResult changedResult) {
        TestClassResult parent = changedResult.getParent();
        JTree tree = _testRoot.getTestTree();
        // The status goes into the tree model before the output update and repaint, so the repaint
        // shows the new state.
        parent.updateStatus(changedResult, (DefaultTreeModel) tree.getModel());
        _testRoot.updateOutput(changedResult, true);
        tree.repaint();
    }

    public void testsFinished() {
        _repaintTimer.stop();
        _testRoot.testsFinished();
        stopTestSuite();
    }

    public void harnessException(Throwable exception) {
        _repaintTimer.stop();
        stopTestSuite();
    }

    public void remoteHttpServerStarted() {

    }

    private void stopTestSuite() {
    }
}
